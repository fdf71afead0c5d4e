package com.norsaza.luckmom.pregnant.widget;

public class SlideShowView {
}
