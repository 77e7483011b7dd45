package android.support.transition;

// Resource ids of the transition library.
public final class r {

  public static final class a {

    public static final int action_container = 2131230734;
    public static final int action_divider = 2131230736;
    public static final int action_image = 2131230737;
    public static final int action_text = 2131230743;
    public static final int actions = 2131230744;
    public static final int async = 2131230751;
    public static final int blocking = 2131230754;
    public static final int chronometer = 2131230772;
    public static final int forever = 2131230804;
    public static final int ghost_view = 2131230805;
    public static final int icon = 2131230809;
    public static final int icon_group = 2131230810;
    public static final int info = 2131230813;
    public static final int italic = 2131230814;
    public static final int line1 = 2131230825;
    public static final int line3 = 2131230826;
    public static final int normal = 2131230839;
    public static final int notification_background = 2131230840;
    public static final int notification_main_column = 2131230841;
    public static final int notification_main_column_container = 2131230842;
    public static final int parent_matrix = 2131230846;
    public static final int right_icon = 2131230855;
    public static final int right_side = 2131230856;
    public static final int save_image_matrix = 2131230857;
    public static final int save_non_transition_alpha;
    public static final int save_scale_type = 2131230859;
    public static final int tag_transition_group = 2131230898;
    public static final int text = 2131230899;
    public static final int text2 = 2131230900;
    public static final int time = 2131230906;
    public static final int title = 2131230907;
    public static final int transition_current_scene;
    public static final int transition_layout_save;
    public static final int transition_position = 2131230916;
    public static final int transition_scene_layoutid_cache = 2131230917;
    public static final int transition_transform = 2131230918;

    static {
      save_non_transition_alpha = 2131230858;
      transition_current_scene = 2131230914;
      transition_layout_save = 2131230915;
    }
  }
}
