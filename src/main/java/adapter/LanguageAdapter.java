/*
 * Shows Language rows (flag, name, radio button) and keeps one selected language code; the row
 * whose code equals it is checked. Tapping a row moves the selection to that row's code and
 * rebinds all rows so only that row stays checked. It then passes the row position to the
 * listener, which can look the language up in its own list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import destiny.flashoncallandsms.R;
import model.Language;

/**
 * Rows of languages with their flags; the row of the selected code is marked. A tap marks the
 * tapped row and hands its position to the listener.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    public interface OnLanguageClickListener {
        void onLanguageClick(int position);
    }

    private final List<Language> languages;
    private final Context context;
    /**
     * The selection is held as a code rather than a position; if no language has this code, no row
     * is checked.
     */
    private String selectedCode;
    private final OnLanguageClickListener listener;

    public LanguageAdapter(List<Language> languages, Context context, String selectedCode, OnLanguageClickListener listener) {
        this.languages = languages;
        this.context = context;
        this.selectedCode = selectedCode;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Language language = languages.get(position);
        holder.flag.setImageResource(language.getFlag());
        holder.name.setText(language.getName());
        holder.selected.setChecked(language.getCode().equals(selectedCode));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because the position captured at bind time can be
            // stale after the data changes.
            int index = holder.getAdapterPosition();
            selectedCode = languages.get(index).getCode();
            // Rebinding every row is what unchecks the previously selected one.
            notifyDataSetChanged();
            // The listener runs after the adapter's selection is already updated.
            listener.onLanguageClick(index);
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView flag;
        final TextView name;
        final RadioButton selected;

        ViewHolder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.img_flag);
            name = itemView.findViewById(R.id.tv_language_name);
            selected = itemView.findViewById(R.id.rb_language);
        }
    }
}
