package com.norsaza.luckmom.pregnant.activity;

public class ImageShowerActivity extends android.app.Activity {
}
