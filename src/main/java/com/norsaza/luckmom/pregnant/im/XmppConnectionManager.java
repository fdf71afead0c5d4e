package com.norsaza.luckmom.pregnant.im;

public class XmppConnectionManager {
}
