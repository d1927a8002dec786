package unnamed;
import javax.microedition.lcdui.Image;

// In-game menu panel: holds the menu's images, tab and entry labels and layout origin.
public final class CraftPanel {
  private Image background;
  private Image cornerImage;
  private Image backgroundImage;
  private int originX;
  private int originY;
  private ScrollText actionButton;
  private int selectedTab;
  private int selectedIndex;
  private boolean dialogOpen;
  private int quantity;
  private int detailIndex;
  private boolean resultShown;
  private int messageTimer;
  /**
   * Tab labels in display order; selectedTab is read against this order.
   */
  private String[] tabNames = new String[] {"状态", "装备", "技能", "道具", "材料", "任务", "系统"};
  private String[] menuItems = new String[] {"存储游戏", "读取游戏", "音乐：", "游戏帮助", "返回主菜单"};
  private String[] skillNames = new String[] {"乾坤万象", "生生不息", "气定神闲", "天生膂力", "铜墙铁壁", "狂暴之怒", "迷踪步法"};
  private String[] skillDescriptions =
      new String[] {
        "大范围伤害性打击（主动技能）",
        "使得主角的生命力上限大幅度提升(被动技能)",
        "使得主角的灵力力上限大幅度提升(被动技能)",
        "使得主角的攻击力大幅度提升(被动技能)",
        "使得主角的防御力大幅度提升(被动技能)",
        "使得主角的暴击率大幅度提升(被动技能)",
        "使得主角的闪避率大幅度提升(被动技能)"
      };
  private String[] extraItems =
      new String[] {"套装大礼包", "地狱火兕", "飞行葫芦", "获取金钱", "连升10级", "获取技能点"};
  private Image digitSprite;
  private Image buttonImage;
  private Image cursorImage;
  private Image tabIconStrip;
  private Image cachedImage;
  private Image scrollIcon;
  private Image buttonSprite;
  private Image tabImage;
  private Image sellIcon;
  private Image separatorImage;
  private Image frameImage;
  private Image itemSheet;
  private Image iconImage;
  private Image equipSlotImage;
  private Image headerImage;
  private Image coinImage;
  private Image goldImage;
  private Image decreaseDigits;
  private Image increaseDigits;
  private AnimationPlayer characterAnimation;
  /**
   * Static, so the value is shared by all panels.
   */
  static int highlightColor = 12674547;
  private int textColor = 16777215;

  public CraftPanel(Image backgroundImage) {
    this.selectedTab = 0;
    this.selectedIndex = 0;
    this.dialogOpen = false;
    this.quantity = 0;
    this.detailIndex = 0;
    this.resultShown = false;
    this.messageTimer = 0;
    Screen.getInstance();
    // Centres a fixed 176-pixel-wide layout on the screen; on a 240-wide screen originX is
    // (240-176)>>1 = 32, and on a narrower screen it goes negative.
    this.originX = (Screen.getWidth() - 176) >> 1;
    Screen.getInstance();
    // Same centring for the 204-pixel-high layout; a 320-high screen gives (320-204)>>1 = 58.
    this.originY = (Screen.getHeight() - 204) >> 1;
    // One try covers every load, so the first failure leaves that image and all later ones,
    // including the animation, null while the panel is still built.
    try {
      // Spells are loaded before any image, so a failure here skips every image load below.
      GameState.getInstance().loadSpells();
      this.buttonImage = Collision.loadImage("/ui/ui6.ps");
      this.cursorImage = Collision.loadImage("/ui/ui5.ps");
      this.tabIconStrip = Collision.loadImage("/ui/ui8.ps");
      this.cachedImage = Collision.loadImage("/ui/ui7.ps");
      this.scrollIcon = Collision.loadImage("/ui/ui23.ps");
      this.buttonSprite = Collision.loadImage("/ui/ui24.ps");
      this.tabImage = Collision.loadImage("/ui/ui30.ps");
      this.sellIcon = Collision.loadImage("/ui/ui20.ps");
      this.separatorImage = Collision.loadImage("/ui/ui37.ps");
      this.itemSheet = Collision.loadImage("/ui/ui31.ps");
      // Shares the GameState image instead of loading its own copy, so it holds whatever that
      // field is when the panel is built, possibly null.
      this.iconImage = GameState.effectImage;
      this.equipSlotImage = Collision.loadImage("/ui/ui9.ps");
      this.headerImage = Collision.loadImage("/ui/ui12.ps");
      this.coinImage = Collision.loadImage("/ui/ui22.ps");
      this.goldImage = Collision.loadImage("/ui/ui13.ps");
      this.background = Collision.loadImage("/ui/ui1.ps");
      this.cornerImage = Collision.loadImage("/ui/ui2.ps");
      // The caller's image is kept only if every earlier load succeeded.
      this.backgroundImage = backgroundImage;
      this.frameImage = Collision.loadImage("/ui/ui36.ps");
      this.digitSprite = Collision.loadImage("/ui/wuqi.ps");
      this.decreaseDigits = Collision.loadImage("/ui/numberGreen.ps");
      this.increaseDigits = Collision.loadImage("/ui/numberRed.ps");
      this.characterAnimation = new AnimationPlayer("/roleAndMap/pusongling.ani", "/roleAndMap/");
    } catch (Exception error) {
      error.printStackTrace();
    }
  }

}
