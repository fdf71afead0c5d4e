// Stand-in for Umeng's UMServiceFactory (share and sign-in): written from the app's calls.
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
