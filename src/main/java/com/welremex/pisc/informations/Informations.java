package com.welremex.pisc.informations;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;
import com.welremex.pisc.R;
import com.welremex.pisc.data.PISCData;

/**
 * Informations section: the map of the venue.
 */
public class Informations extends Fragment
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_informations, container, false);

		ImageView ivMap = (ImageView) v.findViewById(R.id.iv_informations_map);
		// center, zoom, scale, then the marker location; the address and the "|" are encoded for the query
		String latLng = Uri.encode(PISCData.infosMapLatLng);
		// The encoded position fills both the first and the last placeholder, once as center and
		// once as marker.
		String url = String.format(PISCData.infosMapBaseUrl, latLng, PISCData.infosMapZoom, PISCData.infosMapScale, latLng)
				.replace("|", "%7C");
		// Ion loads asynchronously, so the image appears after the view has been returned.
		Ion.with(getActivity()).load(url).intoImageView(ivMap);

		return v;
	}
}
