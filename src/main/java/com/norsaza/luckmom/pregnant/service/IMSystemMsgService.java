package com.norsaza.luckmom.pregnant.service;

public class IMSystemMsgService extends android.app.Service {
 public android.os.IBinder onBind(android.content.Intent i){return null;}
}
