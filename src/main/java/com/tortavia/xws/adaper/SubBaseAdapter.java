/*
 * Implements BaseAdapter's count, item and id methods over a raw list. Subclasses write getView
 * using the shared list, note, uid and inflater, and refresh swaps the list in.
 */
package com.tortavia.xws.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.tortavia.xws.bean.Note;

import java.util.List;

/**
 * 评论列表适配器的基类：持有列表、笔记和当前 uid，refresh 换上新列表。
 */
public abstract class SubBaseAdapter extends BaseAdapter
{
	protected List list;
	protected Context context;
	protected Note note;
	protected String uid;
	protected LayoutInflater inflater;

	public SubBaseAdapter(List list, Context context, Note note, String uid)
	{
		this.list = list;
		this.context = context;
		this.note = note;
		this.uid = uid;
		inflater = LayoutInflater.from(context);
	}

	public void refresh(List list)
	{
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount()
	{
		// A null list counts as empty; getItem has no such check and relies on positions staying
		// below getCount().
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position)
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		// Ids are positions, so they change whenever refresh swaps the list.
		return position;
	}
}
