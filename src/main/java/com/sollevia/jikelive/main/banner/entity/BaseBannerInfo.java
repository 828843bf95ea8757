package com.sollevia.jikelive.main.banner.entity;

/** One banner page: the image to load and its title. */
public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}
