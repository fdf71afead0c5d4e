package com.norsaza.luckmom.pregnant.adapter;

public class ConsultSearchAdapter {
}
