/*
 * Shows one sponsor in a small dialog. Its plan and website rows are forwarded to a listener, and
 * its cancel row closes the dialog. The sponsor travels in the fragment arguments, so
 * onCreateDialog can read it back even after the dialog is recreated. The listener comes from
 * setListener or, failing that, from the target fragment.
 */
package com.welremex.pisc.sponsors;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.welremex.pisc.R;
import com.welremex.pisc.beans.Sponsor;

/**
 * Dialog to show selected sponsor with buttons to website or plan
 */
public class SponsorDialog extends DialogFragment implements View.OnClickListener {
    private static final String INTENT_KEY="sponsor";
    private Sponsor sponsor;

    /**
     * Stores the sponsor as a Serializable argument rather than a field, because the framework
     * keeps arguments when it recreates the fragment and does not keep plain fields.
     */
    public static SponsorDialog getInstance(Sponsor sponsor)
    {
        SponsorDialog d=new SponsorDialog();
        Bundle args=new Bundle();
        args.putSerializable(INTENT_KEY,sponsor);
        d.setArguments(args);
        return d;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        LayoutInflater inflater=LayoutInflater.from(getActivity());
        sponsor=(Sponsor)getArguments().getSerializable(INTENT_KEY);
        // after a rotation the listener is the restored Sponsors fragment
        if(listener==null)
            listener=(SponsorDialogListener)getTargetFragment();
        // Inflated with no parent because the AlertDialog supplies the container once setView is
        // called.
        View v=inflater.inflate(R.layout.dialog_sponsors,null);
        v.findViewById(R.id.tv_dialog_sponsors_plan).setOnClickListener(this);
        v.findViewById(R.id.tv_dialog_sponsors_website).setOnClickListener(this);
        v.findViewById(R.id.tv_dialog_sponsors_cancel).setOnClickListener(this);
        builder.setView(v);
        AlertDialog d=builder.create();
        d.setCanceledOnTouchOutside(true);
        return d;
    }

    private SponsorDialogListener listener;
    public interface SponsorDialogListener
    {
        void clickMap(DialogFragment dialog,Sponsor sponsor);
        void clickWebsite(DialogFragment dialog,Sponsor sponsor);
    }

    public void setListener(SponsorDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Plan and website only delegate, leaving the dismiss to the listener, while cancel dismisses
     * here. With no listener, those two rows do nothing.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_dialog_sponsors_plan)
        {
            if(listener!=null)
                listener.clickMap(this, sponsor);
        }
        else if(v.getId()==R.id.tv_dialog_sponsors_website)
        {
            if(listener!=null)
                listener.clickWebsite(this, sponsor);
        }
        else if(v.getId()==R.id.tv_dialog_sponsors_cancel)
        {
            dismiss();
        }
    }
}
