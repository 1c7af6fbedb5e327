// Stand-in for FirebaseUI's FirebaseRecyclerAdapter (1.x/2.x API): keeps the children of a query in
// query order through a child listener, inflates the item layout, builds the holder through its
// (View) constructor and binds each row's model with populateViewHolder.
package com.firebase.ui.database;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Class<T> mModelClass;
    protected int mModelLayout;
    protected Class<VH> mViewHolderClass;
    private final Query mQuery;
    private final List<DataSnapshot> mSnapshots = new ArrayList<>();
    private final ChildEventListener mListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
            int i = indexAfter(previousChildName);
            mSnapshots.add(i, snapshot);
            notifyItemInserted(i);
        }

        @Override
        public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            int i = indexOf(snapshot.getKey());
            mSnapshots.set(i, snapshot);
            notifyItemChanged(i);
        }

        @Override
        public void onChildRemoved(DataSnapshot snapshot) {
            int i = indexOf(snapshot.getKey());
            mSnapshots.remove(i);
            notifyItemRemoved(i);
        }

        @Override
        public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            int from = indexOf(snapshot.getKey());
            mSnapshots.remove(from);
            int to = indexAfter(previousChildName);
            mSnapshots.add(to, snapshot);
            notifyItemMoved(from, to);
        }

        // Only logs here, unlike FirebaseUI's adapter, which hands the error to an onCancelled
        // method that subclasses can override.
        @Override
        public void onCancelled(DatabaseError error) {
            Log.w("FirebaseRecyclerAdapter", error.getMessage());
        }
    };

    public FirebaseRecyclerAdapter(Class<T> modelClass, int modelLayout, Class<VH> viewHolderClass, Query ref) {
        mModelClass = modelClass;
        mModelLayout = modelLayout;
        mViewHolderClass = viewHolderClass;
        mQuery = ref;
        mQuery.addChildEventListener(mListener);
    }

    private int indexOf(String key) {
        for (int i = 0; i < mSnapshots.size(); i++) if (mSnapshots.get(i).getKey().equals(key)) return i;
        throw new IllegalArgumentException("Key not found: " + key);
    }

    private int indexAfter(String previousChildName) { return previousChildName == null ? 0 : indexOf(previousChildName) + 1; }

    public void cleanup() { mQuery.removeEventListener(mListener); }

    @Override
    public int getItemCount() { return mSnapshots.size(); }

    public T getItem(int position) { return mSnapshots.get(position).getValue(mModelClass); }

    public DatabaseReference getRef(int position) { return mSnapshots.get(position).getRef(); }

    @Override
    public int getItemViewType(int position) { return mModelLayout; }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        try {
            Constructor<VH> constructor = mViewHolderClass.getConstructor(View.class);
            constructor.setAccessible(true);
            return constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        T model = getItem(position);
        populateViewHolder(viewHolder, model, position);
    }

    protected abstract void populateViewHolder(VH viewHolder, T model, int position);
}
