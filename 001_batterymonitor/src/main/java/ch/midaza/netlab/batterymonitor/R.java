package ch.midaza.netlab.batterymonitor;

public final class R {
    public R() {
        System.out.println("mstart=<init>");
    }
    public static final class attr {
        public attr() {
            System.out.println("mstart=<init>");
        }
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;

        public drawable() {
            System.out.println("mstart=<init>");
        }
    }
    public static final class id {
        public static final int pressure=0x7f070000;
        public static final int startButton=0x7f070001;
        public static final int stopButton=0x7f070002;
        public static final int menu_settings=0x7f070003;

        public id() {
            System.out.println("mstart=<init>");
        }
    }
    public static final class layout {
        public static final int activity_battery_level=0x7f030000;

        public layout() {
            System.out.println("mstart=<init>");
        }
    }
    public static final class menu {
        public static final int activity_battery_level=0x7f060000;

        public menu() {
            System.out.println("mstart=<init>");
        }
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int menu_settings=0x7f040001;
        public static final int battery_level_txt=0x7f040002;

        public string() {
            System.out.println("mstart=<init>");
        }
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;

        public style() {
            System.out.println("mstart=<init>");
        }
    }
}
