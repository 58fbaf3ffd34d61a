/*
 * Turns a list of Article objects into cards for a RecyclerView. The adapter keeps the caller's
 * list itself, so getItemCount and binding see whatever the list holds at that moment. Each bind
 * sets the title, puts the launcher icon in as a placeholder and queues an ImageRequest. The click
 * listener later reads back whatever bitmap the ImageView shows and passes it to the article
 * screen as PNG bytes, together with the title and content.
 */
package the.asktechsoft.developer.chibu.utilities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.util.List;

import the.asktechsoft.developer.chibu.ArticalScreenActivity;
import the.asktechsoft.developer.chibu.R;
import the.asktechsoft.developer.chibu.modal.Article;

/**
 * Cards of HomeFragment's article feed. Each card shows the article's name and its thumbnail,
 * fetched through MyNetworkSingleton; a tap opens ArticalScreenActivity with the card's image.
 */
public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.MyViewHolder> {

    private Context mContext;
    private List<Article> articleList;

    /**
     * Holds the two views found once per inflated card, so rebinding a recycled card skips the
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView thumbnail;

        MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        }
    }

    public ArticleAdapter(Context mContext, List<Article> articleList) {
        this.mContext = mContext;
        this.articleList = articleList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The position indexes articleList directly, so it has to stay below getItemCount.
        final Article article = articleList.get(position);
        holder.title.setText(article.getName());
        // The layout's placeholder stays until the picture arrives, so the card always has an
        // image to hand on.
        holder.thumbnail.setImageResource(R.mipmap.ic_launcher);
        // Width and height limits of 0 leave the bitmap at its decoded size, and RGB_565 stores
        // two bytes per pixel with no alpha. The error listener is null, so a failed fetch leaves
        // the placeholder in place.
        ImageRequest imageRequest = new ImageRequest(article.getThumbnail(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                holder.thumbnail.setImageBitmap(response);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, null);
        MyNetworkSingleton.getInstance(mContext).addToRequestQueue(imageRequest);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is read at tap time: it is the placeholder if the picture has not
                // arrived yet, and the fetched one after that.
                Bitmap bitmap = ((BitmapDrawable) holder.thumbnail.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Intent intent = new Intent(mContext, ArticalScreenActivity.class);
                // TITLE, CONTENT and IMAGE are the keys ArticalScreenActivity receives; HomeTest
                // reads the heading and a 64-pixel-wide image back from that screen.
                intent.putExtra("TITLE", article.getName());
                intent.putExtra("CONTENT", article.getContent());
                intent.putExtra("IMAGE", stream.toByteArray());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return articleList.size();
    }
}
