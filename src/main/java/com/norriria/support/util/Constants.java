package com.norriria.support.util;

/** 常见常量 */
public class Constants {
}
