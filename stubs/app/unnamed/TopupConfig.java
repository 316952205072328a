// Stand-in for the carrier-billing SDK's top-up voucher product settings.
package unnamed;

public class TopupConfig {
	public static String operator;
	public static String productCode;
}
