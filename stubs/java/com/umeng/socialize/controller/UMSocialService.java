// Stand-in for Umeng's UMSocialService (share and sign-in): written from the app's calls.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

    public SocializeConfig getConfig() {
        return new SocializeConfig();
    }
}
