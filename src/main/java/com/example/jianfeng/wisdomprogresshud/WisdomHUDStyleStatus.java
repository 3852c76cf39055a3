package com.example.jianfeng.wisdomprogresshud;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class WisdomHUDStyleStatus {

    /**
     * Style values meant for state. The constructor accepts any int, so other values are not
     * rejected.
     */
    public static final int WisdomHUDStyle_Black = 0 ;
    public static final int WisdomHUDStyle_White = 1 ;

    /**
     * 重要的参数
     */
    public final int state;

    public WisdomHUDStyleStatus(int state){
        this.state = state;
    }

    /**
     * Marker kept only in source and listing no values, so nothing enforces them.
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})

    @Retention(RetentionPolicy.SOURCE)

    @Documented
    public @interface HUDStyleStatus{}
}
