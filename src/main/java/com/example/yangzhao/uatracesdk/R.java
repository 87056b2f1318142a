package com.example.yangzhao.uatracesdk;

/**
 *  R 文件自动生成
 */
public final class R {
    public static final class string{
       public static final int app_name=0x7f080113;
       public static final int action_settings=0x7f0800a6;
    }
}
