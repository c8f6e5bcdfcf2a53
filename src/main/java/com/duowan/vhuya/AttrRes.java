package com.duowan.vhuya;

//CHECKSTYLE:OFF
public final class AttrRes {
}
