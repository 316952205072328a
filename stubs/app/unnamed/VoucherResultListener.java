// Stand-in for the carrier-billing SDK's result callback.
package unnamed;

import java.util.ArrayList;

public interface VoucherResultListener {
	void onResult(String status, ArrayList<String> outputData);
}
