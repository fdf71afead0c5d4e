/*
 * An activity with no members of its own; everything comes from BaseActivity.
 */
package com.norsaza.luckmom.pregnant.activity;

import com.norsaza.luckmom.pregnant.application.BaseActivity;

public class LauncherActivity extends BaseActivity {
}
