/*
 * Builds the teacher detail list. bindTeacher flattens a ReviewRate into an ordered list of Item
 * rows, each tagged with one of nine view types. getView then inflates or recycles the layout for
 * that row's type and fills it from the row or from the stored teacher, and appendReviews adds
 * more review rows at the end. The stored teacher and context are also read by the photo and
 * signature click listeners at click time, so bindTeacher must run before the list is shown. The
 * editable flag, fixed at construction, decides whether the signature row opens the editor.
 */
package com.ixraren.jixue.adapter;

import com.ixraren.xuetuan.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.model.BaseInfo;
import com.ixraren.jixue.model.KeyValue;
import com.ixraren.jixue.model.ReviewRate;
import com.ixraren.jixue.model.ReviewRate.Review;
import com.ixraren.jixue.model.ReviewRate.Subject;
import com.ixraren.jixue.model.Xuetuan;
import com.ixraren.jixue.model.XuetuanViewHolder;

import java.util.ArrayList;

public class TeacherDetailAdapter extends BaseAdapter {

    /**
     * One holder class serves every layout this adapter inflates except the two xuetuan-style
     * rows. Each getter looks up its view only on first use, so a row pays only for the views its
     * type touches.
     */
    private class ViewHolder {
        /**
         * Root of the inflated row; every lookup is scoped to it, so the same ids in different
         * rows never collide.
         */
        private View itemView;

        private ImageView teacherPhoto, sourceImage;
        private TextView teacherLike, teacherName, teacherLevel, teacherInfo, teacherId, teacherSign, teacherAuth;
        private TextView classHours, questionResolved, goodReview, courseCost;

        private ImageView icon;
        private TextView name;
        private TextView abilityText;
        private TextView subjectName, subjectDesc, subjectDate;

        private ImageView reviewImage;
        private TextView reviewName, reviewTime, reviewText;

        private View teacherSignLayout;
        private View teacherSignEdit;

        public ViewHolder(View v) {
            itemView = v;
        }

        /**
         * Lazy lookup: the first call caches the result of findViewById, and later calls return
         * the cached view. On a layout without that id the lookup returns null, and since null is
         * never cached it is repeated on each call.
         */
        public ImageView getTeacherPhoto() {
            if (teacherPhoto == null)
                teacherPhoto = (ImageView) itemView.findViewById(R.id.teacher_photo);

            return teacherPhoto;
        }

        public TextView getTeacherLike() {
            if (teacherLike == null)
                teacherLike = (TextView) itemView.findViewById(R.id.teacher_like);
            return teacherLike;
        }

        public TextView getTeacherName() {
            if (teacherName == null)
                teacherName = (TextView) itemView.findViewById(R.id.teacher_name);
            return teacherName;
        }

        public TextView getTeacherLevel() {
            if (teacherLevel == null)
                teacherLevel = (TextView) itemView.findViewById(R.id.teacher_level);
            return teacherLevel;
        }

        public TextView getTeacherAuth() {
            if (teacherAuth == null)
                teacherAuth = (TextView) itemView.findViewById(R.id.teacher_auth);
            return teacherAuth;
        }

        public TextView getTeacherInfo() {
            if (teacherInfo == null)
                teacherInfo = (TextView) itemView.findViewById(R.id.teacher_info);
            return teacherInfo;
        }

        public TextView getTeacherId() {
            if (teacherId == null)
                teacherId = (TextView) itemView.findViewById(R.id.teacher_id);
            return teacherId;
        }

        /**
         * The whole signature area is the click target for editing, while the separate edit view
         * below only shows or hides the edit indicator.
         */
        public View getTeacherSignLayout() {
            if (teacherSignLayout == null)
                teacherSignLayout = itemView.findViewById(R.id.teacher_sign_layout);
            return teacherSignLayout;
        }

        public View getTeacherSignEdit() {
            if (teacherSignEdit == null)
                teacherSignEdit = itemView.findViewById(R.id.teacher_sign_edit);
            return teacherSignEdit;
        }

        public TextView getTeacherSign() {
            if (teacherSign == null)
                teacherSign = (TextView) itemView.findViewById(R.id.teacher_sign);
            return teacherSign;
        }

        public TextView getClassHours() {
            if (classHours == null)
                classHours = (TextView) itemView.findViewById(R.id.class_hours);
            return classHours;
        }

        public TextView getQuestionResolved() {
            if (questionResolved == null)
                questionResolved = (TextView) itemView.findViewById(R.id.question_resolved);
            return questionResolved;
        }

        public TextView getGoodReview() {
            if (goodReview == null)
                goodReview = (TextView) itemView.findViewById(R.id.good_review);
            return goodReview;
        }

        public TextView getCourseCost() {
            if (courseCost == null)
                courseCost = (TextView) itemView.findViewById(R.id.course_cost);
            return courseCost;
        }

        public ImageView getIcon() {
            if (icon == null)
                icon = (ImageView) itemView.findViewById(R.id.icon);

            return icon;
        }

        public TextView getName() {
            if (name == null)
                name = (TextView) itemView.findViewById(R.id.name);

            return name;
        }

        public TextView getAbilityText() {
            if (abilityText == null)
                abilityText = (TextView) itemView.findViewById(R.id.ability_tv);

            return abilityText;
        }

        public TextView getSubjectName() {
            if (subjectName == null)
                subjectName = (TextView) itemView.findViewById(R.id.subject_name);

            return subjectName;
        }

        public TextView getSubjectDesc() {
            if (subjectDesc == null)
                subjectDesc = (TextView) itemView.findViewById(R.id.subject_desc);

            return subjectDesc;
        }

        public TextView getSubjectDate() {
            if (subjectDate == null)
                subjectDate = (TextView) itemView.findViewById(R.id.subject_date);

            return subjectDate;
        }

        public TextView getReviewText() {
            if (reviewText == null)
                reviewText = (TextView) itemView.findViewById(R.id.review_text);

            return reviewText;
        }

        public TextView getReviewName() {
            if (reviewName == null)
                reviewName = (TextView) itemView.findViewById(R.id.review_name);

            return reviewName;
        }

        public TextView getReviewTime() {
            if (reviewTime == null)
                reviewTime = (TextView) itemView.findViewById(R.id.review_time);

            return reviewTime;
        }

        /**
         * In review rows this shows the good, general or bad icon chosen from the score.
         */
        public ImageView getReviewImage() {
            if (reviewImage == null)
                reviewImage = (ImageView) itemView.findViewById(R.id.review_image);

            return reviewImage;
        }

        /**
         * Shows the icon resource picked by Review.getSourceIconRes for the review's source.
         */
        public ImageView getSourceImage() {
            if (sourceImage == null)
                sourceImage = (ImageView) itemView.findViewById(R.id.source_image);

            return sourceImage;
        }
    }

    /**
     * View types double as indices for ListView's recycling pools, so they must stay contiguous
     * from 0 and below the count returned by getViewTypeCount.
     */
    public static final int TYPE_TEACHER_INFO = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_TEXT = 2;

    public static final int TYPE_SUBJECT = 3;
    public static final int TYPE_REVIEW = 4;

    public static final int TYPE_TUAN = 5;
    public static final int TYPE_MIJI = 6;
    public static final int TYPE_MIJI_MORE = 7;
    public static final int TYPE_CLAN = 8;

    /**
     * Package-visible so the click listeners can start activities; SignEditClickListener casts it
     * to Activity.
     */
    Context context;
    /**
     * Null until bindTeacher runs; the teacher info row and both listeners dereference it.
     */
    ReviewRate teacher;
    /**
     * Flattened rows in display order; the position in this list is the ListView position.
     */
    private ArrayList<Item> items;

    /**
     * True turns the signature row into an edit entry point and shows a hint text when the
     * signature is empty.
     */
    private boolean editable;

    /**
     * The adapter starts empty, and nothing is shown until bindTeacher fills the items.
     */
    public TeacherDetailAdapter(Context context, boolean editable) {
        this.context = context;
        this.editable = editable;
        items = new ArrayList<Item>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every TYPE_ constant (0 through 8); adding a type without raising this breaks
        // view recycling.
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView hands getView a convertView only from the same type's pool, which is why each
        // case below can cast the tag to its own holder class.
        return items.get(position).type;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids are not stable once rows are re-bound or appended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = items.get(position);
        ViewHolder holder;
        XuetuanViewHolder holder2;
        // Each case inflates its layout once and stores the holder as the tag, so recycled views
        // skip inflation and lookup and only rebind data.
        switch (item.type) {
            case TYPE_TEACHER_INFO:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_teacher_detail_info_new, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // The avatar is loaded asynchronously by the shared ImageLoader into the recycled
                // ImageView.
                ImageLoader.getInstance().displayImage(teacher.photoUrl, holder.getTeacherPhoto());
                holder.getTeacherLike().setText(String.valueOf(teacher.goodReview));
                // For example, level 3 shows as "Lv.3".
                holder.getTeacherLevel().setText("Lv." + String.valueOf(teacher.level));

                // Both the text and the background are set in each branch, so a recycled view
                // never keeps the other state's style.
                if (teacher.authApproved) {
                    holder.getTeacherAuth().setText(context.getResources().getString(R.string.auth));
                    holder.getTeacherAuth().setBackgroundResource(R.drawable.back_auth);
                } else {
                    holder.getTeacherAuth().setText(context.getResources().getString(R.string.not_auth));
                    holder.getTeacherAuth().setBackgroundResource(R.drawable.back_not_auth);
                }

                // Joins three fields with slashes, for example school A, education B and
                // profession C give "A/B/C"; a null field shows as "null".
                holder.getTeacherInfo().setText(teacher.school + "/" + teacher.education + "/" + teacher.profession);
                // A fixed label prefix followed by the numeric teacher id.
                holder.getTeacherId().setText("突破号: " + String.valueOf(teacher.teacherId));
                holder.getTeacherName().setText(teacher.name);
                // A new listener is attached on every bind; it reads adapter.teacher when clicked,
                // so it sees whichever teacher is bound then.
                holder.getTeacherPhoto().setOnClickListener(new TeacherPhotoClickListener(this));

                // The fixed hint text replaces an empty or null signature only in editable mode;
                // otherwise the signature, possibly empty, is shown as is.
                if (TextUtils.isEmpty(teacher.signature) && editable)
                    holder.getTeacherSign().setText("点击编辑自己的个性签名～");
                else
                    holder.getTeacherSign().setText(teacher.signature);

                // The click listener is attached only when editable; since editable never changes
                // after construction, a non-editable adapter never gets one.
                if (editable) {
                    holder.getTeacherSignEdit().setVisibility(View.VISIBLE);
                    holder.getTeacherSignLayout().setOnClickListener(new SignEditClickListener(this));
                } else {
                    holder.getTeacherSignEdit().setVisibility(View.GONE);
                }

                break;

            case TYPE_TITLE:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_teacher_detail_title_bar, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Title rows carry two resource ids instead of data; both come from the
                // three-argument Item constructor.
                holder.getIcon().setImageResource(item.iconRes);
                holder.getName().setText(item.titleRes);
                break;
            case TYPE_TEXT:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_teacher_detail_text, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Text rows hold plain strings: the joined subject list, the ability text or the
                // experience text.
                holder.getAbilityText().setText(item.text);
                break;
            case TYPE_SUBJECT:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_teacher_detail_best_subject, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Visibility is set in both branches because a recycled subject row may have
                // hidden its description earlier.
                Subject subject = (Subject) item.data;
                holder.getSubjectName().setText(subject.name);
                if (TextUtils.isEmpty(subject.description)) {
                    holder.getSubjectDesc().setVisibility(View.GONE);
                } else {
                    holder.getSubjectDesc().setVisibility(View.VISIBLE);
                    holder.getSubjectDesc().setText(subject.description);
                }
                break;
            case TYPE_REVIEW:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_teacher_detail_review, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                Review review = (Review) item.data;
                // Only scores 0, 5 and 10 map to an icon and a label; any other score changes
                // neither view.
                switch (review.score) {
                    case 0:
                        holder.getReviewImage().setImageResource(R.drawable.icon_review_bad);
                        holder.getReviewName().setText(context.getResources().getString(R.string.bad_review));
                        break;
                    case 5:
                        holder.getReviewImage().setImageResource(R.drawable.icon_review_general);
                        holder.getReviewName().setText(context.getResources().getString(R.string.general_review));
                        break;
                    case 10:
                        holder.getReviewImage().setImageResource(R.drawable.icon_review_good);
                        holder.getReviewName().setText(context.getResources().getString(R.string.good_review));
                        break;
                }

                // The reviewer's photo and name go into the views with the teacher_photo and
                // teacher_name ids inside the review layout.
                ImageLoader.getInstance().displayImage(review.photo, holder.getTeacherPhoto());
                holder.getReviewText().setText(review.text);
                holder.getSourceImage().setImageResource(review.getSourceIconRes());
                holder.getTeacherName().setText(review.name);
                holder.getReviewTime().setText(review.datetime);
                break;
            // The xuetuan rows use XuetuanViewHolder from the model package rather than the inner
            // ViewHolder, so their tags must never be mixed with other types.
            case TYPE_TUAN:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_teacher_xuetuan_item, null);
                    holder2 = new XuetuanViewHolder(convertView);
                    convertView.setTag(holder2);
                } else {
                    holder2 = (XuetuanViewHolder) convertView.getTag();
                }

                Xuetuan xuetuan = (Xuetuan) item.data;
                ImageLoader.getInstance().displayImage(xuetuan.photoUrl, holder2.getPhoto());
                holder2.getBackView().setBackgroundResource(R.drawable.list_item_back);
                holder2.getTop().setText(xuetuan.channelName);
                // The top-right view carries the member count badge, and the right view is unused
                // in this row.
                holder2.getTopRight().setVisibility(View.VISIBLE);
                holder2.getRight().setVisibility(View.GONE);

                // The badge turns to the full style when members reach capacity, for example 10/10
                // or 11/10, and otherwise uses the not-full style, for example 9/10.
                if (xuetuan.memberCount >= xuetuan.maxMemberCount)
                    holder2.getTopRight().setBackgroundResource(R.drawable.back_tuan_list_full_corner);
                else
                    holder2.getTopRight().setBackgroundResource(R.drawable.back_tuan_list_not_full_corner);
                holder2.getTopRight().setText(xuetuan.memberCount + "/" + xuetuan.maxMemberCount);

                holder2.getBottom().setText(xuetuan.description);
                // The first member's photo fills the tuanzhang image; the image is hidden when
                // members is empty.
                if (xuetuan.members.size() > 0) {
                    holder2.getTuanzhangPhoto().setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(xuetuan.members.get(0).photoUrl, holder2.getTuanzhangPhoto());
                } else {
                    holder2.getTuanzhangPhoto().setVisibility(View.GONE);
                }
                break;
            // Article rows reuse the subject ids: the title goes into the name view, the summary
            // into the description view and the update time into the date view.
            case TYPE_MIJI:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_teacher_detail_miji, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                BaseInfo miji = (BaseInfo) item.data;
                holder.getSubjectDate().setText(miji.updateTime);
                holder.getSubjectName().setText(miji.title);
                holder.getSubjectDesc().setText(miji.summary);
                break;
            // A static "more" row: its layout is inflated once and no data is bound.
            case TYPE_MIJI_MORE:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_teacher_detail_miji_more, null);
                    convertView.setTag(new ViewHolder(convertView));
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                break;
            // Clan rows share the xuetuan layout but have their own view type, so the views they
            // hide are never recycled into xuetuan rows, which do not restore them.
            case TYPE_CLAN:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_teacher_xuetuan_item, null);
                    holder2 = new XuetuanViewHolder(convertView);
                    convertView.setTag(holder2);
                } else {
                    holder2 = (XuetuanViewHolder) convertView.getTag();
                }

                KeyValue kv = (KeyValue) item.data;
                ImageLoader.getInstance().displayImage(kv.url, holder2.getPhoto());
                holder2.getBackView().setBackgroundResource(R.drawable.list_item_back);
                holder2.getTop().setText(kv.title);
                // Only the photo and title are used; the right view, the tuanzhang photo and the
                // bottom text are hidden.
                holder2.getRight().setVisibility(View.GONE);
                holder2.getTuanzhangPhoto().setVisibility(View.GONE);
                holder2.getBottom().setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    /**
     * Rebuilds all rows from scratch in a fixed order: info, xuetuans, tribes, the first article,
     * teaching subjects, ability, best subjects, experience and then reviews. Reviews come last so
     * that appendReviews extends that section.
     */
    public void bindTeacher(ReviewRate info) {
        // Clearing first means reviews appended earlier are dropped when the teacher is re-bound.
        items.clear();
        // Stored before any row is built, because getView and the click listeners read this field
        // rather than the items.
        this.teacher = info;

        // teacher info
        items.add(new Item(TYPE_TEACHER_INFO));

        // tuan
        if (teacher.xuetuans.size() > 0)
            if (teacher.gender == 0)
                items.add(new Item(TYPE_TITLE, R.drawable.icon_teacher_title_xuetuan, R.string.teacher_title_xuetuan_mail));
            else
                items.add(new Item(TYPE_TITLE, R.drawable.icon_teacher_title_xuetuan, R.string.teacher_title_xuetuan_femail));
        // The title row just before this loop is added only when xuetuans is non-empty; gender 0
        // selects one title string and any other value the other.
        for (int i = 0; i < teacher.xuetuans.size(); i++) {
            items.add(new Item(TYPE_TUAN, teacher.xuetuans.get(i)));
        }

        // Tribes follow the same pattern: a gender-dependent title row only when the list is
        // non-empty, then one clan row per entry.
        if (teacher.tribes.size() > 0)
            if (teacher.gender == 0)
                items.add(new Item(TYPE_TITLE, R.drawable.icon_clan, R.string.teacher_title_tribe_mail));
            else
                items.add(new Item(TYPE_TITLE, R.drawable.icon_clan, R.string.teacher_title_tribe_femail));
        for (int i = 0; i < teacher.tribes.size(); i++) {
            items.add(new Item(TYPE_CLAN, teacher.tribes.get(i)));
        }

        // miji
        if (teacher.articles.size() > 0) {
            // Only the first article gets a row, followed by a static "more" row.
            items.add(new Item(TYPE_TITLE, R.drawable.icon_find_miji, R.string.teacher_title_miji));
            items.add(new Item(TYPE_MIJI, teacher.articles.get(0)));
            items.add(new Item(TYPE_MIJI_MORE));
        }

        // The teaching title is always added, even when there are no subjects.
        items.add(new Item(TYPE_TITLE, R.drawable.icon_teacher_title_teach, R.string.teacher_title_teach));

        StringBuilder builder = new StringBuilder();
        boolean isMyBest = false;
        // A single pass both joins all subject names and records whether any subject is marked
        // best.
        for (int i = 0; i < teacher.subjects.size(); i++) {
            Subject subject = teacher.subjects.get(i);
            if (subject.isBest)
                isMyBest = true;

            builder.append(subject.name);
            // The separator goes between names only, for example subjects A, B and C give "A，B，C",
            // and a single subject gives just its name.
            if (i != teacher.subjects.size() - 1)
                builder.append("，");
        }
        // Added even when subjects is empty, which gives an empty text row under the teaching
        // title.
        items.add(new Item(TYPE_TEXT, builder.toString()));

        // Ability gets a title and a text row only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(teacher.ability)) {
            items.add(new Item(TYPE_TITLE, R.drawable.icon_teacher_title_ability, R.string.teacher_title_ability));
            items.add(new Item(TYPE_TEXT, teacher.ability));
        }

        // The best-subject section appears only if the first loop found at least one best subject,
        // so it never shows an empty title.
        if (isMyBest) {
            // 属性里面包含Best字段, 是我的优势学科
            items.add(new Item(TYPE_TITLE, R.drawable.icon_teacher_title_subject, R.string.teacher_title_subject));
            // The second pass keeps the subjects' original order and adds only those marked best.
            for (int i = 0; i < teacher.subjects.size(); i++) {
                Subject subject = teacher.subjects.get(i);
                if (subject.isBest)
                    items.add(new Item(TYPE_SUBJECT, subject));
            }
        }

        // Experience follows the same rule as ability: it is skipped when null or empty.
        if (!TextUtils.isEmpty(teacher.experience)) {
            items.add(new Item(TYPE_TITLE, R.drawable.icon_teacher_title_experience, R.string.teacher_title_experience));
            items.add(new Item(TYPE_TEXT, teacher.experience));
        }

        // The review title appears only when there is at least one review.
        if (!teacher.reviews.isEmpty()) {
            items.add(new Item(TYPE_TITLE, R.drawable.icon_teacher_title_review, R.string.teacher_title_review));
            for (int i = 0; i < teacher.reviews.size(); i++) {
                Review review = teacher.reviews.get(i);
                items.add(new Item(TYPE_REVIEW, review));
            }
        }

        // Tells the ListView to reread the count and the rows; items must not be changed off the
        // UI thread.
        notifyDataSetChanged();
    }

    /**
     * Adds review rows at the end of the list without any title row and keeps every existing row;
     * a null list throws NullPointerException.
     */
    public void appendReviews(ArrayList<Review> data) {
        for (int i = 0; i < data.size(); i++) {
            items.add(new Item(TYPE_REVIEW, data.get(i)));
        }

        notifyDataSetChanged();
    }

    /**
     * One list row: type picks the layout, and only the fields set by the matching constructor are
     * meaningful, while the rest stay 0 or null.
     */
    public static class Item {
        public int type;
        public int titleRes;
        public int iconRes;
        public String text;
        public Object data;

        public Item(int type) {
            this.type = type;
        }

        /**
         * Used for title rows; the third argument is stored as titleRes and is used as a string
         * resource id in getView.
         */
        public Item(int type, int iconRes, int textRes) {
            this.type = type;
            this.iconRes = iconRes;
            this.titleRes = textRes;
        }

        /**
         * Java picks this overload for String arguments and the Object one for other references,
         * so text rows end up in text and model rows in data.
         */
        public Item(int type, String text) {
            this.type = type;
            this.text = text;
        }

        public Item(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
