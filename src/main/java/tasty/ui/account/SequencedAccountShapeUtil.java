/*
 * Works out the shape-and-color badge that marks one trading account among a user's accounts. A
 * fixed table turns the account type into a shape. The color is chosen in order: black for a test
 * drive account, then the account's stored icon color if it names one of the five sequence colors,
 * and otherwise the account's position in the list, cycled through those five colors. getFontIcon
 * combines shape and color into an AccountIcon, and getPossibleFontIcons offers the shape in every
 * sequence color.
 */
package tasty.ui.account;

import com.dough.trade.model.Account;
import com.dough.trade.model.TradeSession;
import com.dough.tw.model.TwAccount;
import com.dough.tw.util.TwTestDriveUtil;
import com.dough.util.DateHelper;
import com.dough.util.ImmutableList;
import com.dough.util.ImmutableMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsType;

import tasty.common.util.CollectionUtil;
import tasty.common.util.ComparatorUtil;
import tasty.icon.FontIcon;
import tasty.icon.TastyworksIcon;

@JsType
public enum SequencedAccountShapeUtil {
  /**
   * The only constant; every member is static, so the enum just holds them.
   */
  $;

  /**
   * The order sets the color sequence: position 0 is red, position 4 is yellow, and position 5
   * wraps back to red.
   */
  public static final List<BouleColor> BOULE_COLORS = ImmutableList.of(
      BouleColor.RED,
      BouleColor.PURPLE,
      BouleColor.ORANGE,
      BouleColor.BLUE,
      BouleColor.YELLOW
  );
  private static final Map<String, BouleColor> BOULE_COLORS_MAP
      = BOULE_COLORS.stream().collect(Collectors.toMap(BouleColor::getName, it -> it));
  private static final BouleColor TEST_DRIVE_COLOR = BouleColor.BLACK;
  private static final int MAX_COLORS = BOULE_COLORS.size();
  /**
   * Accounts with no opened date sort ahead of every dated account.
   */
  private static final Comparator<Account> BY_OPENED_AT = ComparatorUtil.accessorNullsFirst(Account::getOpenedAt);
  private static final ImmutableMap<String, FontIcon> ACCOUNT_TYPE_MAPPING_FONTICON = ImmutableMap.create(
      String.class, FontIcon.class,
      "Individual", TastyworksIcon.ACCOUNT_ICON_CIRCLE,
      "Futures", TastyworksIcon.ACCOUNT_ICON_CIRCLE,
      "Joint Tenants with Rights of Survivorship", TastyworksIcon.SQUARE,
      "Joint Tenants in Common", TastyworksIcon.SQUARE,
      "Business", TastyworksIcon.TRIANGLE,
      "Trust", TastyworksIcon.TRIANGLE,
      "Investment Club", TastyworksIcon.TRIANGLE,
      "SEP", TastyworksIcon.SPADE,
      "Roth IRA", TastyworksIcon.ACCOUNT_ICON_CLUBS,
      "Traditional IRA", TastyworksIcon.ACCOUNT_ICON_DIAMOND,
      "Beneficiary Roth IRA", TastyworksIcon.ACCOUNT_ICON_CLUBS,
      "Beneficiary Traditional IRA", TastyworksIcon.ACCOUNT_ICON_DIAMOND,
      "Coverdell", TastyworksIcon.EDUCATION1,
      "UGMA/UTMA", TastyworksIcon.EDUCATION1
  );
  /**
   * Accounts opened before this cutoff, or with no date, keep the caller's list order for color
   * assignment instead of being sorted by opened date.
   */
  private static final Date OPENED_AT_CUTOFF_FOR_NEW_SORTING = DateHelper
      .withDateTime(2020, 7, 20, 0, 0)
      .toDate();

  public static FontIcon mapAccountTypeToFontIcon(Account account) {
    // Precondition: the account must be a TwAccount, or the cast throws ClassCastException; a type
    // missing from the table falls back to the circle.
    TwAccount twAccount = (TwAccount) account;
    String accountType = twAccount.getAccountType();
    if(accountType != null) {
      return ACCOUNT_TYPE_MAPPING_FONTICON.getOpt(accountType).orElse(TastyworksIcon.ACCOUNT_ICON_CIRCLE);
    }
    return TastyworksIcon.ACCOUNT_ICON_CIRCLE;
  }

  @JsMethod
  public static BouleColor mapAccountToColor(Account representedAccount, List<Account> accounts) {
    if (null == representedAccount || CollectionUtil.isEmpty(accounts)) {
      return BouleColor.TRANSPARENT;
    }
    List<Account> copyAccounts = new ArrayList<>(accounts);
    // The represented account's own date decides whether the whole copy is sorted, so the caller's
    // list is never reordered.
    if (!openedAtBeforeNewSortDate(representedAccount)) {
      Collections.sort(copyAccounts, BY_OPENED_AT);
    }

    if (TwTestDriveUtil.isTestDriveAccount(representedAccount)) {
      return TEST_DRIVE_COLOR;
    }

    // A stored color name that is not one of the five sequence colors is ignored, and the color
    // falls back to list position.
    BouleColor preferredAccountColor = Optional.ofNullable(representedAccount.getIconColor())
        .flatMap(colorName -> Optional.ofNullable(BOULE_COLORS_MAP.get(colorName))).orElse(null);
    if (null != preferredAccountColor) {
      return preferredAccountColor;
    }
    // A leading test drive account takes no slot in the color sequence
    int accountIndex = copyAccounts.indexOf(representedAccount);
    boolean hasTestDriveAccount = TwTestDriveUtil.isTestDriveAccount(copyAccounts.get(0));
    if(hasTestDriveAccount) {
      accountIndex --;
    }
    // Example: with no leading test drive account, index 6 gives 6 % 5 = 1, purple; with one,
    // index 1 becomes 0, red.
    int colorIndex = accountIndex % MAX_COLORS;
    return BOULE_COLORS.get(colorIndex);
  }

  private static boolean isEmptyOrSingleAccount(List<Account> accounts, Account account) {
    // A single account gets no badge, so getFontIcon returns null instead of an icon.
    return null == account || CollectionUtil.isEmpty(accounts) || accounts.size() == 1;
  }

  @JsMethod
  public static AccountIcon getFontIcon(TradeSession tradeSession, Account account) {
    return getFontIcon(account, tradeSession.getAccounts());
  }

  static AccountIcon getFontIcon(Account currentAccount, List<Account> accounts) {
    if (isEmptyOrSingleAccount(accounts, currentAccount)) {
      return null;
    }
    return new AccountIcon(
        mapAccountTypeToFontIcon(currentAccount),
        mapAccountToColor(currentAccount, accounts)
    );
  }

  private static boolean openedAtBeforeNewSortDate(Account account) {
    // A missing opened date counts as before the cutoff.
    return account.getOpenedAt() == null || account.getOpenedAt().before(OPENED_AT_CUTOFF_FOR_NEW_SORTING);
  }

  @JsMethod
  public static List<AccountIcon> getPossibleFontIcons(Account account) {
    if (account == null) {
      return new ArrayList<>();
    }
    FontIcon fontIcon = mapAccountTypeToFontIcon(account);
    // Black and transparent are left out, so this yields one icon per sequence color, all with the
    // account's type shape.
    return BOULE_COLORS.stream().map(color -> new AccountIcon(fontIcon, color)).collect(Collectors.toList());
  }
}
