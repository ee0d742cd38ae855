/*
 * Lists the sponsors held in the shared app data, mixing section separators with sponsor rows, and
 * opens a SponsorDialog when a sponsor row is tapped. The fragment is that dialog's listener. The
 * plan choice starts SponsorsMap with the sponsor as an extra, and the website choice opens the
 * sponsor's url with a view intent. The list field is read once in onCreate and used by both the
 * adapter and the click handler, so a row position indexes the same sponsor in each.
 */
package com.welremex.pisc.sponsors;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.welremex.helper.TextViewHelper;
import com.welremex.pisc.R;
import com.welremex.pisc.beans.PISC;
import com.welremex.pisc.beans.Sponsor;
import com.welremex.pisc.data.PISCData;

import java.util.ArrayList;

/**
 * Fragment to show the list of sponsors, open sponsor dialog
 */
public class Sponsors extends Fragment implements AdapterView.OnItemClickListener,SponsorDialog.SponsorDialogListener{
    private ArrayList<Sponsor> sponsors;
    private ListView lv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sponsors= PISC.getData().sponsors_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_sponsors,container,false);
        lv=(ListView)v.findViewById(R.id.lv_sponsors);
        lv.setAdapter(new SponsorsAdapter());
        lv.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map straight onto the list because the ListView has no headers. Separator rows
        // return early, so only real sponsors open the dialog.
        Sponsor selected=sponsors.get(position);
        if(selected.separator) return;
        SponsorDialog d=SponsorDialog.getInstance(selected);
        d.setListener(this);
        // Registering this fragment as the target lets the dialog find its listener again after a
        // rotation, when the one given through setListener is gone.
        d.setTargetFragment(this,0);
        d.show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void clickMap(DialogFragment dialog, Sponsor sponsor) {
        Intent i=new Intent(getActivity(),SponsorsMap.class);
        i.putExtra(PISCData.sponsorIntentKey,sponsor);
        startActivity(i);
        dialog.dismiss();
    }

    @Override
    public void clickWebsite(DialogFragment dialog, Sponsor sponsor) {
        Intent i=new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(sponsor.url));
        startActivity(i);
        dialog.dismiss();
    }


    /**
     * Draws two kinds of row from the same list: separators as a bare TextView, and sponsors as an
     * image plus a marquee name cached in a Holder tag. Declaring two view types keeps a recycled
     * view of one kind from being handed to the other, which the casts in getView rely on.
     */
    private class SponsorsAdapter extends BaseAdapter {
        private int TYPE_ITEM=0;
        private int TYPE_SEPARATOR=1;

        @Override
        public int getCount() {
            return sponsors.size();
        }

        @Override
        public Sponsor getItem(int position) {
            return sponsors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position,View convertView,ViewGroup parent) {
            LayoutInflater inflater=LayoutInflater.from(getActivity());
            Sponsor item=getItem(position);
            if(item.separator)
            {
                TextView tvSeparator;
                if(convertView==null) {
                    tvSeparator=(TextView)inflater.inflate(R.layout.item_sponsor_separator,parent,false);
                    convertView=tvSeparator;
                }
                else
                    tvSeparator=(TextView)convertView;
                int bgColor;String label;
                // A type from 1 to length-1 picks its own label and colour. Anything else, for
                // example 0, a negative type or one past the end, falls back to entry 0.
                if(item.type>0&&item.type<Sponsor.SEPARATOR_LABELS.length) {
                    bgColor=Sponsor.SEPARATOR_COLORS[item.type];
                    label=Sponsor.SEPARATOR_LABELS[item.type];
                }
                else {
                    bgColor=Sponsor.SEPARATOR_COLORS[0];
                    label=Sponsor.SEPARATOR_LABELS[0];
                }
                tvSeparator.setText(label);
                tvSeparator.setBackgroundColor(bgColor);
            }
            else {
                Holder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_sponsor, parent, false);
                    holder = new Holder();
                    holder.ivSponsor = (ImageView) convertView.findViewById(R.id.ivSponsor);
                    holder.tvSponsor = (TextView) convertView.findViewById(R.id.tv_sponsor_item);
                    convertView.setTag(holder);
                    TextViewHelper.setMarquee(holder.tvSponsor);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                // Clears the recycled image first so the previous sponsor's logo is not seen while
                // Ion loads the new one.
                holder.ivSponsor.setImageDrawable(null);
                holder.tvSponsor.setText(item.name);
                Ion.with(getActivity()).load(PISCData.urlImgSponsor + item.image).intoImageView(holder.ivSponsor);
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
        @Override
        public int getItemViewType(int position)
        {
            // Must agree with getViewTypeCount, so only the values 0 and 1 are returned.
            return getItem(position).separator?TYPE_SEPARATOR:TYPE_ITEM;
        }
        class Holder{
            ImageView ivSponsor;
            TextView tvSponsor;
        }
    }
}
