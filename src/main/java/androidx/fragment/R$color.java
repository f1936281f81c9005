/*
 * Holds color resource identifiers as int constants, used to look colors up through the platform's
 * resource system.
 */
package androidx.fragment;

public final class R$color {
  public static final int notification_action_color_filter = 0x7f0500bd;

  public static final int notification_icon_bg_color = 0x7f0500be;

  public static final int ripple_material_light = 0x7f0500ca;

  public static final int secondary_text_default_material_light = 0x7f0500cc;

  /**
   * The private constructor keeps this constants-only class from being instantiated.
   */
  private R$color() {}
}
