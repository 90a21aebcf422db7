// Stand-in for ConvenientBanner's CBViewHolderCreator, which no registry serves.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
