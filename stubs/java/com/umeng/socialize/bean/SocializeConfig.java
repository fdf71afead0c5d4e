// Stand-in for Umeng's SocializeConfig: no sign-in platform is registered, so no request code has a handler; written from the app's calls.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
