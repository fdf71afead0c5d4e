// Stand-in for Umeng's UMSsoHandler (a sign-in platform's result handler): written from the app's calls.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
