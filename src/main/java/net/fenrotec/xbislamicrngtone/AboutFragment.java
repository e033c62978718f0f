/*
 * Builds the about screen from R.layout.about and turns its two image views into buttons, each
 * starting an ACTION_VIEW intent for a fixed store web address, so the system picks an app that
 * can show it.
 */
package net.fenrotec.xbislamicrngtone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AboutFragment extends Fragment{
	private View fragView=null;
	private ImageView reviewImagebutton;
	private ImageView otherAppImagebutton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
// attachToRoot is false because the fragment manager adds the returned view to container itself.
fragView=inflater.inflate(R.layout.about, container,false);

reviewImagebutton=(ImageView)fragView.findViewById(R.id.reviewimagebutton);
otherAppImagebutton=(ImageView)fragView.findViewById(R.id.otherappimagebutton);
reviewImagebutton.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
	    // Points at the listing for this app's own package.
	    String myUrl = "https://play.google.com/store/apps/details?id=net.fenrotec.xbislamicrngtone";
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl)));		
	}
});	
otherAppImagebutton.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
	    String myUrl = "https://play.google.com/store/apps/developer?id=example-developer";
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl)));		
	}
});	
return fragView;


	}
}
