package base.ui.activity;

import android.app.Activity;

/** Plain Activity base of the SDK's own screens (AgreementActivity). */
public class AttributeItem extends Activity {
}
