package com.yy.util;

/** Declared by LogUploader's upload fields; nothing reads or sets them. */
public class SortKey {
}
