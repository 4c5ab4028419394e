// Stand-in for an outside PDF viewer whose code can't be had: it only shows the name and size
// (in bytes) of the document it is given (a file:// Uri in the intent's data). Not a PDF viewer.
package org.vudroid.pdfdroid;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

public class PdfViewerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		Uri uri = getIntent().getData();
		if (uri != null && uri.getPath() != null) {
			File file = new File(uri.getPath());
			tv.setText(file.getName() + "\n" + file.length() + " bytes");
		}
		setContentView(tv);
	}
}
