/*
 * Shows one pet's profile: loads the pet once, fills the header and hosts one of three lists in
 * R.id.content. Loader id 0 runs PetRequest through petLoader, whose result sets `pet`, the header
 * views and `isFollowed`. The follow button and followLoader (loader id 1) share `isFollowed`: the
 * click handler flips it and changes the label at once, and followLoader builds its follow or
 * unfollow URL from it. Whichever list fragment is in R.id.content is also set as the scroll
 * view's intercept listener. Each fragment swap repeats that wiring.
 */
package com.dallero.pet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.dallero.BaseActivity;
import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.account.UserCenter;
import com.dallero.home.ProfileActivity;
import com.dallero.home.WeekCampionActivity;
import com.dallero.home.user.ProfileFragmentV2;
import com.dallero.utils.CircleImageTransaction;
import com.dallero.utils.TimeUtils;
import com.dallero.view.ScrollViewSuperExtend;
import com.google.inject.Inject;
import com.model.dallero.request.Request;
import com.model.dallero.request.pet.FollowPetRequest;
import com.model.dallero.request.pet.Pet;
import com.model.dallero.request.pet.PetRequest;
import com.squareup.picasso.Picasso;

import roboguice.inject.InjectView;

public class PetActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.scroll)
    ScrollViewSuperExtend scrollView;

    private TextView title;
    /**
     * Pet id from the "pet_id" extra, used for the pet request, for every list fragment and for
     * the follow and unfollow URLs.
     */
    private String petId;
    /**
     * Shared follow state: initPetHeader seeds it from the server, a btn_attention tap flips it,
     * and followLoader's getUrl reads it to choose between follow and unfollow.
     */
    private boolean isFollowed;
    private String petUrl;
    private Button btnAttention;
    /**
     * Stays null until petLoader delivers a result, which is why the modify branch in onClick
     * checks it.
     */
    private Pet pet;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pet_layout);
        petId = getIntent().getStringExtra("pet_id");
        petUrl = getIntent().getStringExtra("pet_url");
        // restartLoader with id 0 starts a fresh PetRequest. Its result arrives in
        // petLoader.onLoadFinished, which fills the header.
        getSupportLoaderManager().restartLoader(0, null, petLoader);
        findViewById(R.id.btn_old_list).setOnClickListener(this);
        findViewById(R.id.btn_new_list).setOnClickListener(this);
        findViewById(R.id.week_champion).setOnClickListener(this);
        btnAttention = (Button) findViewById(R.id.btn_attention);
        findViewById(R.id.fans).setOnClickListener(this);
        btnAttention.setOnClickListener(this);
        enableActionBar();
        // The newer list is the default content. It is cast to OnInterceptTouchListener so the
        // scroll view can ask it whether to take touches, and every fragment swapped in later gets
        // the same wiring.
        Fragment fragment=PetListFragmentV2.newInstance(petId);
        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved, at the cost of that state possibly not including it.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
        scrollView.setOnInterceptTouchListener((ScrollViewSuperExtend.OnInterceptTouchListener) fragment);
    }

    private void enableActionBar() {
        // The action bar's custom view is a TextView inflated with no parent and shown on the
        // right with empty text. petLoader hides it when the pet belongs to the logged-in user.
        title = (TextView) getLayoutInflater().inflate(R.layout.custom_layout, null);
        title.setText("");
        title.setOnClickListener(this);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(Gravity.RIGHT);
        getSupportActionBar().setCustomView(title, params);
    }

    @Inject
    private Picasso picasso;
    @Inject
    private UserCenter userCenter;

    private LoaderManager.LoaderCallbacks<Pet> petLoader =
            new LoaderManager.LoaderCallbacks<Pet>() {
                @Override
                public Loader<Pet> onCreateLoader(int id, Bundle bundle) {
                    // Origin.NET is passed so RequestLoader fetches this pet from the network.
                    return new RequestLoader<>(PetActivity.this, new PetRequest(petId), Request.Origin.NET);
                }

                @Override
                public void onLoadFinished(Loader<Pet> petLoader, Pet result) {
                    if (result != null) {
                        // The "self_pet" extra swaps the follow button for the modify button,
                        // which gets its click listener only here.
                        if (getIntent().getBooleanExtra("self_pet", false)) {
                            findViewById(R.id.btn_modify_pet).setVisibility(View.VISIBLE);
                            findViewById(R.id.btn_modify_pet).setOnClickListener(PetActivity.this);
                            btnAttention.setVisibility(View.GONE);
                        } else {
                            btnAttention.setVisibility(View.VISIBLE);
                        }
                        pet = result;
                        initPetHeader(pet);
                        // The title is hidden when the loaded pet's id matches any of the
                        // logged-in user's pets. A null user or a null pet list leaves it visible.
                        if (userCenter.getLoginUser() != null && userCenter.getLoginUser().pets != null)
                            for (Pet ownPet : userCenter.getLoginUser().pets) {
                                if (ownPet.id.equals(pet.id)) {
                                    title.setVisibility(View.GONE);
                                }
                            }
                    }
                }

                @Override
                public void onLoaderReset(Loader<Pet> petLoader) {

                }
            };

    private void initPetHeader(Pet pet) {
        ImageView userImage = (ImageView) findViewById(R.id.image_user);
        // The avatar is loaded only when imageInfo exists and has a non-empty thumbUrl. It is
        // resized to 100×100 and passed through CircleImageTransaction(100).
        if (!(pet.imageInfo == null || TextUtils.isEmpty(pet.imageInfo.thumbUrl))) {
            picasso.load(pet.imageInfo.originUrl)
                    .resize(100, 100)
                    .transform(new CircleImageTransaction(100))
                    .into(userImage);
        }
        ((TextView) findViewById(R.id.user_name)).setText(pet.name);
        StringBuilder sb = new StringBuilder();
        // The line is the TimeUtils.getPetTime text for the birthday, followed by the fixed text
        // and the owner's userName.
        sb.append(TimeUtils.getPetTime(pet.birthday)).append("/ 住在").append(pet.userName);
        ((TextView) findViewById(R.id.user_birthday)).setText(sb.toString());

        if (!TextUtils.isEmpty(pet.desc)) {
            ((TextView) findViewById(R.id.user_desc)).setText(pet.desc);
        }
        // The index and follower count overwrite the layout's text only when positive, so a value
        // of zero leaves the view as laid out.
        if (pet.getActiveIndex() > 0) {
            ((TextView) findViewById(R.id.week_champion)).setText("本周指数 " + pet.getActiveIndex());
        }
        if (pet.getFollowersCount() > 0) {
            ((TextView) findViewById(R.id.fans)).setText(pet.getFollowersCount() + "");
        }
        // '+ 关注' is shown while the pet is not followed and '- 关注' while it is; onClick and
        // followLoader use the same pairing.
        isFollowed = pet.followed;
        if (!isFollowed) {
            btnAttention.setText("+ 关注");
        } else {
            btnAttention.setText("- 关注");
        }
    }

    @Override
    public void onClick(View v) {
        // The current content fragment is read before the switch so the list buttons can skip
        // replacing a fragment of the same type.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        switch (v.getId()) {
            case R.id.btn_ok:
                getSupportLoaderManager().restartLoader(1, null, followLoader);
                break;
            case R.id.btn_attention:
                // getUrl reads isFollowed when followLoader creates its request, and the flip
                // below runs only after restartLoader returns. The label and toast change right
                // away, before the server answers.
                getSupportLoaderManager().restartLoader(1, null, followLoader);

                if (isFollowed) {
                    btnAttention.setText("+ 关注");
                    Toast.makeText(this, "取消关注成功", Toast.LENGTH_SHORT).show();
                    isFollowed = false;
                } else {
                    btnAttention.setText("- 关注");
                    Toast.makeText(this, "添加关注成功", Toast.LENGTH_SHORT).show();
                    isFollowed = true;
                }
                break;
            case R.id.pet_user:
                Intent intent = new Intent(this, ProfileActivity.class);
                // Opens the owner's profile with the pet's userId as the "user_token" extra.
                intent.putExtra("user_token", pet.userId);
                startActivity(intent);
                break;
            case R.id.btn_modify_pet:
                if (pet != null) {
                    Intent modifyIntent = new Intent(this, ModifyPetActivity.class);
                    modifyIntent.putExtra("pet", pet);
                    startActivity(modifyIntent);
                }
                break;
            case R.id.btn_old_list:
                // Each list button replaces the content only when a different fragment type is
                // showing, so a repeated tap keeps the current fragment instance.
                if (!(fragment instanceof PetHomeListFragment)){
                    fragment=PetHomeListFragment.getInstance(petId);
                    getSupportFragmentManager().beginTransaction().replace(R.id.content,
                            fragment).commitAllowingStateLoss();
                    scrollView.setOnInterceptTouchListener((ScrollViewSuperExtend.OnInterceptTouchListener) fragment);
                }
                break;
            case R.id.btn_new_list:
                if (!(fragment instanceof PetListFragmentV2)){
                    fragment=PetListFragmentV2.newInstance(petId);
                    getSupportFragmentManager().beginTransaction().replace(R.id.content,
                            fragment).commitAllowingStateLoss();
                    scrollView.setOnInterceptTouchListener((ScrollViewSuperExtend.OnInterceptTouchListener) fragment);
                }
                break;
            case R.id.fans:
                if (!(fragment instanceof PetFollowListFragment)){
                    // The follower list gets FollowListAdapter.PET_TYPE, which
                    // PetFollowListFragment passes on to its adapter.
                    fragment=PetFollowListFragment.getInstance(petId,FollowListAdapter.PET_TYPE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.content,
                            fragment).commitAllowingStateLoss();
                    scrollView.setOnInterceptTouchListener((ScrollViewSuperExtend.OnInterceptTouchListener) fragment);
                }
                break;
            case R.id.week_champion:
                Intent championIntent = new Intent(this, WeekCampionActivity.class);
                // Forwards the "id" extra of the intent that opened this screen, not petId.
                championIntent.putExtra("id",getIntent().getStringExtra("id"));
                startActivity(championIntent);
                break;
            default:
                break;
        }
    }

    private LoaderManager.LoaderCallbacks<Boolean> followLoader =
            new LoaderManager.LoaderCallbacks<Boolean>() {

                @Override
                public Loader<Boolean> onCreateLoader(int id, Bundle bundle) {
                    return new RequestLoader<>(PetActivity.this,
                            new FollowPetRequest(getUrl()),
                            Request.Origin.BOTH);
                }

                // With petId "42", isFollowed false gives …/api/pet/42/follow and isFollowed true
                // gives …/api/pet/42/unfollow.
                private String getUrl() {
                    if (!isFollowed) {
                        return String.format("http://api.service.example/api/pet/%s/follow", petId);
                    }
                    return String.format("http://api.service.example/api/pet/%s/unfollow", petId);
                }

                @Override
                public void onLoadFinished(Loader<Boolean> booleanLoader, Boolean result) {
                    // Only a non-null true result acts. It re-applies the label and toast that
                    // match the current isFollowed, so a successful unfollow shows '+ 关注' again. A
                    // false or null result leaves the label that onClick set.
                    if (result != null && result) {
                        if (!isFollowed) {
                            btnAttention.setText("+ 关注");
                            Toast.makeText(PetActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                            isFollowed = false;
                        } else {
                            btnAttention.setText("- 关注");
                            Toast.makeText(PetActivity.this, "添加关注成功", Toast.LENGTH_SHORT).show();
                            isFollowed = true;
                        }
                    }
                }

                @Override
                public void onLoaderReset(Loader<Boolean> booleanLoader) {

                }
            };

}
