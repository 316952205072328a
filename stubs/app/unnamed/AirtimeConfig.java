// Stand-in for the carrier-billing SDK's airtime product settings.
package unnamed;

public class AirtimeConfig {
	public static String operator;
	public static String productCode;
}
