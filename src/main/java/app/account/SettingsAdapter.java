/*
 * One list adapter serves two screens, and the constructor fixes which one. Mode 0 shows
 * account-management rows, using a FragmentActivity host as the inflation context and keeping the
 * AccountManagementFragment in callbacks. Mode 1 shows the subscription cancellation flow, with
 * the CancelSubscriptionFragment as host and a Glide RequestManager in callbacks. In both modes
 * getItemViewType, onCreateViewHolder and onBindViewHolder must agree on type numbers, because
 * binding casts holders and items on that basis.
 */
package app.account;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.consent.ui.ClickRouter;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.lorlevex.news.R;

import magazine.ClickDispatcher;
import magazine.MultiTypeDiffCallback;

public final class SettingsAdapter extends ListAdapter {
    /**
     * The two diff callbacks are static and shared by every adapter of the same mode.
     */
    public static final MultiTypeDiffCallback accountDiffCallback = new MultiTypeDiffCallback(7);
    public static final MultiTypeDiffCallback subscriptionDiffCallback = new MultiTypeDiffCallback(8);
    /**
     * 0 means account management and 1 the cancel flow. Each method switches on it, and any value
     * other than 0 takes the cancel branch.
     */
    public final int mode;
    /**
     * Typed as Object because it holds an activity in mode 0 and a fragment in mode 1; callers
     * cast it to what their mode supplies.
     */
    public final Object host;
    /**
     * Declared as ComponentCallbacks because both a Fragment and a Glide RequestManager implement
     * it. Mode 1 casts it back to RequestManager to load icons.
     */
    public final ComponentCallbacks callbacks;

    public SettingsAdapter(RequestManager requestManager, CancelSubscriptionFragment fragment) {
        super(subscriptionDiffCallback);
        this.mode = 1;
        this.callbacks = requestManager;
        this.host = fragment;
    }


    public SettingsAdapter(FragmentActivity host, AccountManagementFragment accountFragment) {
        super(accountDiffCallback);
        this.mode = 0;
        this.host = host;
        this.callbacks = accountFragment;
    }

    @Override
    public final int getItemViewType(int position) {
        switch (this.mode) {
            case 0:
                // Account items report their own kind: 1 is name, 2 email, 3 title, 4 autoplay,
                // and anything else a plain text row.
                return ((AccountManagementItem) getItem(position)).getKind();
            default:
                // Cancel items carry their view type directly in the type field.
                return ((CancelReasonItem) getItem(position)).type;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.mode) {
            case 0:
                // Account holders are told apart by class rather than view type. Kinds 3 and 4
                // both build a TitleViewHolder, so they share the title binding, and items of both
                // kinds must be AccountManagementTitleItem.
                if (holder instanceof TextViewHolder) {
                    TextViewHolder textHolder = (TextViewHolder) holder;
                    AccountManagementItem item = (AccountManagementItem) getItem(position);
                    textHolder.textView.setText(item.text);
                    // Each bind attaches a fresh dispatcher carrying the current item, so a
                    // recycled row reports the item now shown rather than the previous one.
                    textHolder.itemView.setOnClickListener(new ClickDispatcher(22, textHolder, item));
                } else if (holder instanceof EmailViewHolder) {
                    EmailViewHolder emailHolder = (EmailViewHolder) holder;
                    AccountManagementEmailItem emailItem = (AccountManagementEmailItem) getItem(position);
                    View verifiedLabel = emailHolder.verifiedLabel;
                    View verifyMailButton = emailHolder.verifyMailButton;
                    emailHolder.titleView.setText(emailItem.title);
                    emailHolder.nameView.setText(emailItem.text);
                    // A value of 1 marks the address as verified: the label replaces the button,
                    // and only the unverified branch attaches the button's click router.
                    if (emailItem.getResourceName() == 1) {
                        verifyMailButton.setVisibility(View.GONE);
                        verifiedLabel.setVisibility(View.VISIBLE);
                    } else {
                        verifyMailButton.setVisibility(View.VISIBLE);
                        verifyMailButton.setOnClickListener(new ClickRouter(emailHolder, 29));
                        verifiedLabel.setVisibility(View.GONE);
                    }
                } else if (holder instanceof TitleViewHolder) {
                    TitleViewHolder titleHolder = (TitleViewHolder) holder;
                    AccountManagementTitleItem item = (AccountManagementTitleItem) getItem(position);
                    View divider = titleHolder.divider;
                    TextView titleView = titleHolder.titleView;
                    // An itemId of 1 turns the row into a bare divider with no title text.
                    if (item.itemId == 1) {
                        titleView.setVisibility(View.GONE);
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        titleView.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.GONE);
                        titleView.setAllCaps(false);
                        titleView.setText(item.title);
                    }
                } else {
                    // Any other holder must be a NameViewHolder for kind 1; the cast fails for any
                    // other holder class.
                    NameViewHolder nameHolder = (NameViewHolder) holder;
                    AccountManagementNameItem item = (AccountManagementNameItem) getItem(position);
                    nameHolder.titleView.setText(item.title);
                    nameHolder.nameView.setText(item.text);
                }
                return;
            default:
                CancelReasonItem item = (CancelReasonItem) getItem(position);
                // These cases mirror onCreateViewHolder: 1 is the title block, 3 the
                // missing-reason card, 5 the free-access offer, 6 to 8 headers, and 2, 4 and every
                // other value a checkbox reason.
                switch (item.type) {
                    case 1:
                        TitleContentViewHolder titleContentHolder = (TitleContentViewHolder) holder;
                        titleContentHolder.titleView.setText(item.text);
                        titleContentHolder.contentView.setText(item.subtitle);
                        break;
                    case 2:
                    case 4:
                    default:
                        ReasonViewHolder reasonHolder = (ReasonViewHolder) holder;
                        reasonHolder.reasonView.setText(item.text);
                        CompoundButton checkBox = reasonHolder.checkBox;
                        // The old listener is removed before setChecked because a recycled holder
                        // still carries the listener for its previous position. Otherwise that
                        // listener would copy this item's state into the other item and rerun the
                        // button check.
                        checkBox.setOnCheckedChangeListener(null);
                        checkBox.setChecked(item.selected);
                        // The new listener captures the current position so the selection is
                        // written back to the right item.
                        checkBox.setOnCheckedChangeListener(new ReasonCheckedListener(reasonHolder, position));
                        break;
                    case 3:
                        MissingReasonViewHolder missingHolder = (MissingReasonViewHolder) holder;
                        RequestManager requestManager = (RequestManager) missingHolder.adapter.callbacks;
                        // Boxing the drawable resource id to Integer makes Glide load it as a
                        // resource id.
                        Integer iconRes = item.iconRes;
                        RequestBuilder requestBuilder = requestManager.as(Drawable.class);
                        RequestBuilder request = requestBuilder.load(iconRes);
                        request.into(missingHolder.imageView);
                        missingHolder.titleView.setText(item.text);
                        missingHolder.contentView.setText(item.subtitle);
                        break;
                    case 5:
                        FreeAccessViewHolder freeHolder = (FreeAccessViewHolder) holder;
                        freeHolder.titleView.setText(item.text);
                        freeHolder.contentView.setText(item.subtitle);
                        freeHolder.claimButton.setOnClickListener(new ClickHandler(freeHolder, 2));
                        break;
                    // Type 6 falls through to the header binding shared with types 7 and 8.
                    case 6:

                    case 7:
                    case 8:
                        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                        headerHolder.titleView.setText(item.text);
                        break;
                }
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.mode) {
            case 0:
                // Mode 0 inflates with the host activity as its context, so host must be a Context
                // there. Mode 1 uses the parent's context because its host is a fragment.
                Context context = (Context) this.host;
                if (viewType == 1) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_account_management_name, parent, false);
                    return new NameViewHolder(this, view);
                } else if (viewType == 2) {
                    View view2 = LayoutInflater.from(context).inflate(R.layout.item_account_management_email, parent, false);
                    return new EmailViewHolder(this, view2);
                } else if (viewType == 3) {
                    View view3 = LayoutInflater.from(context).inflate(R.layout.item_account_management_title, parent, false);
                    return new TitleViewHolder(view3);
                } else if (viewType == 4) {
                    View view4 = LayoutInflater.from(context).inflate(R.layout.item_account_management_autoplay, parent, false);
                    // Kind 4 uses the autoplay layout with the title holder, so that layout needs
                    // the item_title and view ids.
                    return new TitleViewHolder(view4);
                } else {
                    View view5 = LayoutInflater.from(context).inflate(R.layout.item_account_management, parent, false);
                    return new TextViewHolder(this, view5);
                }
            default:
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                switch (viewType) {
                    case 1:
                        // TitleContentViewHolder looks up no views itself, so its two fields are
                        // set here right after construction.
                        TitleContentViewHolder titleContentHolder = new TitleContentViewHolder(inflater.inflate(R.layout.item_subs_cancel_title, parent, false));
                        titleContentHolder.titleView = (TextView) titleContentHolder.itemView.findViewById(R.id.title);
                        titleContentHolder.contentView = (TextView) titleContentHolder.itemView.findViewById(R.id.content);
                        return titleContentHolder;
                    case 2:
                    case 4:
                    default:
                        // Unknown types fall back to the reason checkbox row, matching the default
                        // branch in onBindViewHolder.
                        return new ReasonViewHolder(this, inflater.inflate(R.layout.item_subs_cancel_reason, parent, false));
                    case 3:
                        return new MissingReasonViewHolder(this, inflater.inflate(R.layout.item_subs_cancel_missing, parent, false));
                    case 5:
                        return new FreeAccessViewHolder(this, inflater.inflate(R.layout.item_subs_cancel_free, parent, false));
                    case 6:
                        return new HeaderViewHolder(inflater.inflate(R.layout.item_subs_cancel_header, parent, false));
                    case 7:
                        return new HeaderViewHolder(inflater.inflate(R.layout.item_subs_cancel_content1, parent, false));
                    case 8:
                        return new HeaderViewHolder(inflater.inflate(R.layout.item_subs_cancel_content2, parent, false));
                }
        }
    }
}
