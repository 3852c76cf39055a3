package com.garmetro.tbay.utils;

/**
 * 目标环境
 */

public class Env extends _ReleaseEnv {}
