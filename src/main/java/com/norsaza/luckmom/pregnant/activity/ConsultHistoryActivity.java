package com.norsaza.luckmom.pregnant.activity;

public class ConsultHistoryActivity extends android.app.Activity {
}
