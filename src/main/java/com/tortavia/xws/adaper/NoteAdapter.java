/*
 * Binds NoteData into a RecyclerView through the library HeaderAdapter, which routes creation and
 * binding to header or item holders and supplies getItemData. Each item row gets its height from
 * the data, text for content, name, time and like count, two Glide images, and a liked or unliked
 * icon picked from getIsZan. A tap on the like icon reports the holder's current position to an
 * optional OnItemClickLitener. Set that listener before rows bind, because only rows bound
 * afterward get the click handler.
 */
package com.tortavia.xws.adaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.diycoder.library.adapter.HeaderAdapter;
import com.tortavia.xws.R;
import com.tortavia.xws.bean.NoteData;

public class NoteAdapter extends HeaderAdapter<NoteData, NoteAdapter.HeaderViewHolder, NoteAdapter.ItemViewHolder> {

  
	/**
	 * This may stay null; when it is null, no click handler is attached to the like icon.
	 */
	private OnItemClickLitener mOnItemClickLitener;
    private Context mContext;
    public NoteAdapter(Context context) 
    {
    	super(context);
        mContext = context;
        // mLayoutInflater is declared further down as final; assigning it once here in the
        // constructor satisfies that.
        mLayoutInflater = LayoutInflater.from(context);
    }
	

   public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
   {
		this.mOnItemClickLitener = mOnItemClickLitener;
   }

	private final LayoutInflater mLayoutInflater;
   
    public NoteAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row LayoutParams from the
        // RecyclerView without adding it yet, which onBindItemViewHolder later relies on.
        return new ItemViewHolder(mLayoutInflater.inflate(R.layout.item_test_item, parent, false));
    }

    @Override
    public void onBindItemViewHolder(final ItemViewHolder holder, int position) {	
        // These params came from inflation against the parent, so they are non-null when the row
        // height is changed.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        NoteData data = getItemData(position);

        // A null item leaves the recycled row with whatever height and content it had before.
        if(data!=null)
        {
            
         String url = data.getIcon();
         // The height is written in pixels from data.getHeight(), overriding the layout's own
         // height, so rows can differ in height.
         layoutParams.height = data.getHeight();
         holder.itemView.setLayoutParams(layoutParams);
         holder.textView.setText(data.getContent());
         holder.txtName.setText(data.getNick());
         holder.txtTime.setText(data.getTime());
         holder.txtZan.setText(data.getZan());
                
         Glide.with(mContext).load(url).centerCrop().into(holder.imageView);
         Glide.with(mContext).load(data.getLogo()).centerCrop().into(holder.imgLogo);
             
         if(mOnItemClickLitener!=null)
         {
        	 // The handler is set only when a listener exists; a new anonymous handler is attached
        	 // on each bind.
        	 holder.imgZan.setOnClickListener(new View.OnClickListener() 
                {
					@Override
					public void onClick(View v)
					{
						// Reading getLayoutPosition at tap time, rather than the bound position,
						// keeps the reported index current after rows shift.
						int pos = holder.getLayoutPosition();
						mOnItemClickLitener.onItemClick(holder.imgZan, pos);
					}
				});
         }
         
         // Only the exact string "1" selects the liked drawable; any other value shows the unliked
         // one.
         if(data.getIsZan().equals("1"))
         {
        	 Glide.with(mContext).load(R.drawable.zan).centerCrop().into(holder.imgZan);
         }else
         {
        	 Glide.with(mContext).load(R.drawable.unzan).centerCrop().into(holder.imgZan);
         }
        }
        
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.item_test_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {

    }
    
    /**
     * The callback receives the like icon view and the holder's layout position.
     */
    public interface OnItemClickLitener
	{
	   public void onItemClick(View view, int position);
	}

    /**
     * Caches the row's views once, when it is created; the main picture view is looked up under
     * R.id.tv_item_text.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        
        private TextView textView;
        private ImageView imgLogo;
        private TextView txtName;
        private TextView txtTime;
        private TextView txtZan;
        private ImageView imgZan;
        
        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.tv_item_text);
            textView = (TextView) itemView.findViewById(R.id.tv_content);
            imgLogo = (ImageView) itemView.findViewById(R.id.img_icon);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtTime = (TextView) itemView.findViewById(R.id.txt_time);
            imgZan = (ImageView) itemView.findViewById(R.id.img_zan);
            txtZan = (TextView) itemView.findViewById(R.id.txt_zan);
            
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }


}
