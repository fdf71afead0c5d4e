package com.norsaza.luckmom.pregnant.im;

public class LoginTask {
}
