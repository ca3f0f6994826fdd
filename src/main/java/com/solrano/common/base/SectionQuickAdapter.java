/*
 * Extends BaseQuickAdapter so one list can mix section headers with items whose layout is chosen
 * per view type. getDefItemViewType picks a type for each position. onCreateDefViewHolder inflates
 * either the shared header layout or a layout registered through registerItemLayout.
 * onBindViewHolder binds header holders at full span through convertHeader, while other holders
 * reach convertSectionItem through convert. Section mode is on only while headerLayoutId is
 * nonzero, and registered layouts are used only once at least one exists.
 */
package com.solrano.common.base;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 支持SectionEntity分组头，以及按viewType注册不同布局的适配器
 * 分组头的viewType为1092
 */
public abstract class SectionQuickAdapter<T> extends BaseQuickAdapter<T> {
	/**
	 * Maps a view type to its layout resource; stays null until registerItemLayout is first
	 * called.
	 */
	private SparseArray<Integer> layoutIdMap;

	public SectionQuickAdapter(List data) {
		super(data);
		init();
	}

	private void init() {
	}

	public SectionQuickAdapter(int layoutResId, List data) {
		super(layoutResId, data);

		init();
	}

	/**
	 * @param helper A fully initialized helper.
	 * @param item   The item that needs to be displayed.
	 */
	@Override
	protected void convert(BaseViewHolder helper, T item) {
		// Subtracts the adapter's header views so the index matches mData: with 2 header views,
		// adapter position 5 becomes 3.
		this.convertSectionItem(helper, item, helper.getAdapterPosition() - getHeaderLayoutCount());
	}

	/**
	 * @param helper
	 * @param item 当前位置的数据
	 * @param posInSection 去掉头部数量后的位置
	 */
	protected void convertSectionItem(BaseViewHolder helper, T item, int posInSection) {
	}

	/**
	 * @param items Item data collection.
	 */
	@Deprecated
	public void appendItem(T items) {
		if (items == null) return;
		addData(items);
	}

	protected int headerLayoutId;

	@Override
	protected int getDefItemViewType(int position) {
		// With a header layout set, section headers and isHeaderViewType positions get 1092,
		// MultiItemEntity items get their own type and anything else gets 0; without one, items
		// that are not MultiItemEntity fall through to -255.
		if (headerLayoutId != 0) {
			if (isHeaderViewType(position)) {
				return 1092;
			}
			T item = mData.get(position);
			//使用SectionEntity可以实现不规则布局一个item占据一个v行的作用
			if (item instanceof SectionEntity && ((SectionEntity) item).isHeader) {
				return 1092;
			}
			if (item instanceof MultiItemEntity) {
				return ((MultiItemEntity) item).getItemType();
			}
			return 0;
		} else {
			T item = mData.get(position);
			if (item instanceof MultiItemEntity) {
				return ((MultiItemEntity) item).getItemType();
			}
		}

		// -255为默认的viewType
		return -255;
	}

	/**
	 * 使用SectionEntity可以实现不规则布局一个item占据一个v行的作用
	 * Called when the view holder of header need to bind value.
	 *
	 * @param helper {@link BaseViewHolder}
	 * @param item   The data bind to the helper.
	 */
	protected void convertHeader(BaseViewHolder helper, T item) {
	}

	@Override
	protected boolean isFixedViewType(int viewType) {
		// Lets the base adapter treat 1092 like its own fixed view types.
		return super.isFixedViewType(viewType) || viewType == 1092;
	}

	@Override
	protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder viewHolder;
		if (viewType == 1092) {
			viewHolder = createBaseHolder(getItemView(headerLayoutId, parent));
			return viewHolder;
		}
		// Once any layout is registered, every non-header type is looked up in the map, and a type
		// with no entry resolves to -404.
		if (layoutIdMap != null && layoutIdMap.size() > 0) {
			return createHolderFromLayout(parent, getLayoutIdByViewType(viewType));
		} else {
			return super.onCreateDefViewHolder(parent, viewType);
		}
	}

	protected boolean isHeaderViewType(int viewType) {
		return false;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		if (holder.getItemViewType() != 1092) {
			super.onBindViewHolder(holder, position);
		} else {
			// Header holders skip the base binding, and their data index also drops the header
			// view count.
			setFullSpan(holder);
			convertHeader(holder, mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()));
		}
	}

	private int getLayoutIdByViewType(int viewType) {
		return layoutIdMap != null ? layoutIdMap.get(viewType, -404) : -404;
	}

	protected void registerItemLayout(int viewType, @LayoutRes int layoutResId) {
		if (layoutIdMap == null) {
			layoutIdMap = new SparseArray<>();
		}
		// Registering the same view type again replaces its earlier layout.
		layoutIdMap.put(viewType, layoutResId);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// RecyclerView calls this raw overload; the cast routes it into the header-aware method
		// above.
		onBindViewHolder((BaseViewHolder) holder, position);
	}
}
