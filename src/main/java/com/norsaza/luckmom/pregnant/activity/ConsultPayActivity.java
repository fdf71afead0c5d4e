package com.norsaza.luckmom.pregnant.activity;

public class ConsultPayActivity extends android.app.Activity {
}
