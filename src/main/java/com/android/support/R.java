package com.android.support;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static final int module_scope = 0x7f010000;
  }

  public static final class color {
    private color() {}

    public static final int backgroundColor = 0x7f020000;

    public static final int ic_launcher_background = 0x7f020001;
  }

  public static final class drawable {
    private drawable() {}

    public static final int ic_launcher_foreground = 0x7f030000;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_main = 0x7f040000;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f050000;

    public static final int ic_launcher_round = 0x7f050001;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f060000;
  }

  public static final class style {
    private style() {}

    public static final int AppTheme = 0x7f070000;
  }
}
