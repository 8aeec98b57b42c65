/*
 * Fills comment rows for a note from a list that may mix ReplyComment and CommentData items; each
 * row shows an avatar, a tappable name, a time and text. getView reuses rows through a
 * CommViewHolder kept in the view's tag, then picks the row's content by the item's runtime type.
 * setTextClick wraps the name in a Clickable span. Its listener checks the viewer's uid against
 * the note and the comment author before it opens WriteCommentActivity. The class overrides only
 * getView, so the row count comes from SubBaseAdapter.
 */
package com.tortavia.xws.adaper;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.diycoder.library.widget.RoundImageView;
import com.tortavia.xws.R;
import com.tortavia.xws.activity.WriteCommentActivity;
import com.tortavia.xws.bean.CommentData;
import com.tortavia.xws.bean.Note;
import com.tortavia.xws.bean.ReplyComment;
import com.tortavia.xws.common.TimeUtil;
import com.tortavia.xws.slidedemo.base.IntentUtils;

import java.util.List;

public class AllPinglunAdapter extends SubBaseAdapter
{

	public AllPinglunAdapter(List list, Context context, Note note, String uid)
	{
		super(list, context, note, uid);
	}

	/**
	 * Shared across calls; it holds only the holder of the row bound most recently.
	 */
	CommViewHolder cholder;

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A null convertView means a fresh row, which is inflated and tagged with a new holder; a
		// recycled row reuses the holder from its tag, so findViewById runs once per row.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_comment, null);
			cholder = new CommViewHolder(convertView);

			convertView.setTag(cholder);
		} else
		{
			cholder = (CommViewHolder) convertView.getTag();
		}
		// Without LinkMovementMethod, the ClickableSpan set on the name would draw but never
		// receive taps.
		cholder.tvName.setMovementMethod(LinkMovementMethod.getInstance());
		try
		{
			if (list.get(position) instanceof ReplyComment)
			{
				ReplyComment replyComment = (ReplyComment) list.get(position);

				// For a reply, the avatar and the clickable name belong to the note's author, not
				// the replier, and commentId is passed as null.
				Glide.with(context).load(note.getLogo()).into(cholder.iconimg);

				SpannableString spanableInfo = new SpannableString(
						note.getUsername());
				setTextClick(spanableInfo, note.getUsername(), note.getUid(),
						null);

				cholder.tvName.setText(spanableInfo);

				// A non-numeric time makes parseLong throw; the outer catch prints it, and the
				// rest of this row keeps its old content. Example: "1500000000" is multiplied by
				// 1000 to 1500000000000 before formatting.
				cholder.tvTime.setText(TimeUtil.getMixTimeFromTimestamp(
						Long.parseLong(replyComment.getReplytime()) * 1000l,
						172800l, null));
				cholder.tvContent.setHighlightColor(context.getResources().getColor(
						android.R.color.transparent));
				cholder.tvContent.setMovementMethod(LinkMovementMethod
						.getInstance());
				
				// The text is the three characters 回复了 ("replied to") plus the replier's name, ":"
				// and the reply, so the name spans index 3 to 3 + length; for the name "Ann" that
				// is 3 to 6.
				spanableInfo	=	new SpannableString("回复了" + replyComment.getUsername() + ":"
						+ replyComment.getCommentreply());
				
				spanableInfo.setSpan(null, 3, replyComment.getUsername().length() + 3,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				cholder.tvContent.setText(spanableInfo);

			} else if (list.get(position) instanceof CommentData)
			{
				CommentData comm = (CommentData) list.get(position);

				Glide.with(context).load(comm.getIcon()).into(cholder.iconimg);

				SpannableString spanableInfo = new SpannableString(
						comm.getNick());
				setTextClick(spanableInfo, comm.getNick(), comm.getUid(),
						comm.getCommentId());

				cholder.tvName.setText(spanableInfo);

				cholder.tvTime.setText(TimeUtil.getMixTimeFromTimestamp(Long
						.parseLong(comm.getTime()) * 1000l, 172800l, null));
				// Plain comments set their content with no span, so only the name is clickable.
				cholder.tvContent.setText(comm.getContent());
				
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return convertView;

	}

	public class CommViewHolder
	{
		RoundImageView iconimg;
		TextView tvName, tvTime, tvContent;
		TextView countZan;
		ImageView zanpinglun;

		public CommViewHolder(View convertView)
		{
			iconimg = (RoundImageView) convertView.findViewById(R.id.img_icon);
			tvName = (TextView) convertView.findViewById(R.id.txt_nick);
			tvTime = (TextView) convertView.findViewById(R.id.txt_time);
			tvContent = (TextView) convertView.findViewById(R.id.txt_content);
		}
	}

	/**
	 * Forwards the span tap to the wrapped listener; because updateDrawState does not call super,
	 * the link is drawn gray with no underline.
	 */
	public class Clickable extends ClickableSpan
	{
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l)
		{
			mListener = l;
		}

		@Override
		public void onClick(View v)
		{
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds)
		{
			ds.setColor(context.getResources().getColor(R.color.gray));
		}
	}

	/**
	 * The span covers the whole name from 0 to name.length(), so name must be non-null.
	 */
	public void setTextClick(SpannableString span, final String name,
			final String strUid, final String commentId)
	{
		
		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Checks run in this order: no login (null or "0"), then an echo toast, then note
				// ownership, then self-reply, and a reply opens only if canReplay passed. Example:
				// if uid is "7", the note uid is "7", and the comment by uid "9" has the nick
				// "Bo", which differs from the note username, then the reply screen opens with the
				// hint 回复Bo.
				if (uid == null || uid.equals("0"))
				{
					Toast.makeText(
							context,
							"对不起，您还未登录，请先登录",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Every logged-in tap shows this toast with the tapped text before any ownership
				// check.
				Toast.makeText(
						context,
						"回复"
								+ ((TextView) v).getText().toString()
								+ "！！！在这里做回复的动作",
						Toast.LENGTH_SHORT).show();

				boolean canReplay = false;
				// canReplay is true only when the viewer owns the note and the tapped name differs
				// from the note author's username, so tapping the author's own name on a reply row
				// never opens the screen.
				if (note.getUid().equals(uid))
				{
					if (!((TextView) v).getText().toString().equals(
							note.getUsername()))
					{
						canReplay = true;
					}
				}
				if (!note.getUid().equals(uid))
				{
					Toast.makeText(
							context,
							"对不起该笔记不属于你，不可以对评论进行回复",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (strUid.equals(uid))
				{
					Toast.makeText(context, "对不起，您不可以对自己的评论进行回复",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (canReplay)
				{
					String hinttxt =	"回复" + name;	
					// The hint text, the note id and the comment id (null for reply rows) travel
					// as extras to WriteCommentActivity.
					IntentUtils.getInstance().startActivity(context,new Intent(context, WriteCommentActivity.class).putExtra("hinttext", hinttxt).putExtra("note_id", note.getId()).putExtra("commentid", commentId));
				}
			}
		};
		span.setSpan(new Clickable(clickListener), 0, name.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

}
