/*
 * Home banner item for the banner widget: getXBannerUrl returns img and getXBannerTitle returns
 * name.
 */
package com.sollevia.jikelive.main.data;

import com.sollevia.jikelive.main.banner.entity.BaseBannerInfo;

public class HomeBannerBean implements BaseBannerInfo {

    public String img;
    public String name;
    public int id;
    public String url;
    public int type;

    @Override
    public Object getXBannerUrl() {
        return img;
    }

    @Override
    public String getXBannerTitle() {
        return name;
    }

}
