package com.evdarex.sliao.ui.party.club.game;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TemplatesBean;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yuqirong.cardswipelayout.CardItemTouchHelperCallback;
import me.yuqirong.cardswipelayout.CardLayoutManager;
import me.yuqirong.cardswipelayout.OnSwipeListener;

/**
 * Each page shows a swipeable card stack of templates for one type, fetched once from the
 * repository and built into the RecyclerView only after that first result arrives.
 */
@SuppressLint("NotifyDataSetChanged")
public class AdventureFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private CardLayoutManager cardLayoutManager;
    private int type;
    private static final String ARG_TYPE = "type";
    /**
     * The same list instance is given to the adapter and the swipe callback, so both always see
     * the same contents.
     */
    private List<TemplatesBean.TemplateBean> list = new ArrayList<>();
    /**
     * Index of the card that getGameContent and getTaskType read. It is 0 at start, after the
     * stack clears and after each swipe, since the top card is always index 0.
     */
    private int position = 0;
    private TemplatesBean templatesBean;
    private ItemTouchHelper touchHelper;

    public static AdventureFragment newInstance(int type) {
        AdventureFragment fragment = new AdventureFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = requireArguments().getInt(ARG_TYPE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initRv() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        MyAdapter adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        CardItemTouchHelperCallback<TemplatesBean.TemplateBean> callback = new CardItemTouchHelperCallback<>(adapter, list);
        callback.setOnSwipedListener(new OnSwipeListener<TemplatesBean.TemplateBean>() {
            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {

            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, TemplatesBean.TemplateBean o, int direction) {
                position = 0;
            }

            @Override
            public void onSwipedClear() {
                position = 0;
                // The refill is posted 100 ms later rather than run inside the clear callback.
                // notifyDataSetChanged then rebinds the whole stack.
                recyclerView.postDelayed(() -> {
                    initData();
                    adapter.notifyDataSetChanged();
                }, 100);

            }

        });
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
        }
        touchHelper = new ItemTouchHelper(callback);
        // The layout manager takes the touch helper before it is attached, so both drive the same
        // RecyclerView.
        cardLayoutManager = new CardLayoutManager(recyclerView, touchHelper);
        recyclerView.setLayoutManager(cardLayoutManager);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Only an empty list triggers a network fetch. Otherwise the cached templatesBean is appended
     * again, so that branch relies on an earlier successful fetch.
     */
    private void initData() {
        if (list.size() == 0) {
            VoiceRepository.getInstance().getAdventureTemplates(type)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(o -> {
                        templatesBean = o;
                        list.addAll(Arrays.asList(templatesBean.getTemplates()));
                        // The RecyclerView is set up once per successful fetch, after the list
                        // holds data.
                        initRv();

                    }, e -> CommonUtil.toastThrowable(getContext(), e));
        } else {
            list.addAll(Arrays.asList(templatesBean.getTemplates()));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_adventure;
    }

    /**
     * Whether a card is there for getGameContent and getTaskType to read; there is none before
     * the fetch returns, after it fails, or while the stack refills.
     */
    public boolean hasCard() {
        return position < list.size();
    }

    /**
     * Throws IndexOutOfBoundsException while the list is empty, so callers ask hasCard first.
     */
    public String getGameContent() {
        return list.get(position).getContent();
    }

    public int getTaskType() {
        return list.get(position).getType();
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {


        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_adv_item, parent, false);
            return new MyViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position1) {
            holder.tv_adv_content.setText(list.get(position1).getContent());
            // Type 0 gets the truth title. Every other value gets the adventure title.
            if (type == 0) {
                //真心话
                holder.tv_adv_title.setText(R.string.app_club_game_really_words);
            } else {
                //大冒险
                holder.tv_adv_title.setText(R.string.app_club_game_big_adventure);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_adv_content;
            TextView tv_adv_title;

            MyViewHolder(View itemView) {
                super(itemView);
                tv_adv_content = itemView.findViewById(R.id.tv_adv_content);
                tv_adv_title = itemView.findViewById(R.id.tv_adv_title);
            }
        }
    }
}
