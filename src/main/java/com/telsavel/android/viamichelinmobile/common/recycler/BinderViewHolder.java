package com.telsavel.android.viamichelinmobile.common.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder abstrait pour le databinding d'un modèle de données dans un <code>{@link RecyclerView.ViewHolder}</code>
 *
 * @param <Data> Le modèle de données utilisé dans l'<code>{@link RecyclerView.Adapter}</code>.
 *
 * @see RecyclerView.ViewHolder
 */
public abstract class BinderViewHolder<Data> extends RecyclerView.ViewHolder {

	/**
	 * @param view : la vue de l'élément
	 */
	public BinderViewHolder(View view) {
		// The item view is handed to RecyclerView.ViewHolder, which exposes it as itemView.
		super(view);
	}

	/**
	 * Lie les données du ViewHolder à l'objet fourni
	 *
     * @param data : les données à lier
	 */
	public abstract void bind(Data data);

}
