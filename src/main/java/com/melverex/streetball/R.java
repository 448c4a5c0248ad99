package com.melverex.streetball;

public final class R {

       public static final class string {
               public static final int app_name=0x7f040000;
       }
       
       public static final class raw {
               public static final int track_game=0x7f030000;
               public static final int track_menu=0x7f030001;
               public static final int track_menu2 =0x7f030002;
       }
       
       public static final class drawable {
             public static final int icon=0x7f020000;
       }

       public static final class attr {};
}
