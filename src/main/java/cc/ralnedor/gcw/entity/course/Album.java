/*
 * Holds one course album as a Serializable bean: names, cover images, teacher details, counters,
 * flags and a list of AlbumTag entries. Fields are set and read only through plain accessors, with
 * no validation, so any int or string the caller passes is stored as is. Because AlbumTag and
 * ArrayList are Serializable, an album serializes together with its tags, which lets AlbumList
 * carry whole albums. Several source, timestamp and classification fields are declared with no
 * accessor in this class.
 */
package cc.ralnedor.gcw.entity.course;

import java.io.Serializable;
import java.util.ArrayList;

public class Album implements Serializable{
		private int id;
		private String albName;
        private String cover;
        private String bigCover;
        private int grade;
        private String description;

        private String teacherName;
        private String teacherDesc;
        private int playCount;
        private int joinCount;
        /**
         * Kept as text, unlike the long createTime and updateTime fields below; nothing here
         * converts between them.
         */
        private String lastUpdateTime;
        private int courseCount;
        /**
         * Stored as an int flag exactly as the setter received it; no range is enforced.
         */
        private int ifCollected;

        private int ifFollow;   // 是否关注
        private String zoneUrl;

        /**
         * Stays null until setTags is called; a reader that iterates it must handle that case.
         */
        private ArrayList<AlbumTag> tags;

        private String albumUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAlbName() {
            return albName;
        }

        public void setAlbName(String albName) {
            this.albName = albName;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getBigCover() {
            return bigCover;
        }

        public void setBigCover(String bigCover) {
            this.bigCover = bigCover;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
                this.grade = grade;
        }

        /**
         * Declared between accessor groups, which Java allows; it defaults to 0 until setUserId
         * runs.
         */
        private int userId;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getIfCollected() {
            return ifCollected;
        }

        public void setIfCollected(int ifCollected) {
            this.ifCollected = ifCollected;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(int teacherId) {
            this.teacherId = teacherId;
        }

        /**
         * Declared after its getter and setter, which Java allows.
         */
        private int teacherId;


        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getTeacherDesc() {
            return teacherDesc;
        }

        public void setTeacherDesc(String teacherDesc) {
            this.teacherDesc = teacherDesc;
        }

        private String srcSite;
        private String valid;
        private String sourceURL;
        private String musicURL;
        private String sourceYoukuURL;
        private String source56URL;
        private String sourceBoshiURL;
        private String sourceTudouURL;
        private String sourceTangdouURL;
        private String sourceOurMixURL;
        /**
         * Raw long timestamps; their unit is not fixed anywhere in this class.
         */
        private long createTime;
        private long updateTime;
        private int status;
        private int fillType;

        private int firstClassify;
        private int secondClassify;
        private int ifMob;
        private int ifRecommend;
        private int ifSupportTV;
        private int videoCount;
    /**
     * Defaults to 0, like every other int here that no constructor or setter has touched.
     */
    private int favorites;


        public int getPlayCount() {
            return playCount;
        }

    public void setPlayCount(int playCount) {
            this.playCount = playCount;
        }

        public int getJoinCount() {
            return joinCount;
        }

        public void setJoinCount(int joinCount) {
            this.joinCount = joinCount;
        }

        public String getLastUpdateTime() {
            return lastUpdateTime;
        }

        public void setLastUpdateTime(String lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public int getCourseCount() {
            return courseCount;
        }

        public void setCourseCount(int courseCount) {
            this.courseCount = courseCount;
        }

        /**
         * Returns the stored list itself, so changing it through this reference changes the
         * album's tags directly.
         */
        public ArrayList<AlbumTag> getTags() {
            return tags;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list show
         * up in this album.
         */
        public void setTags(ArrayList<AlbumTag> tags) {
            this.tags = tags;
        }

        public String getAlbumUrl() {
            return albumUrl;
        }

        public void setAlbumUrl(String albumUrl) {
            this.albumUrl = albumUrl;
        }

    public String getZoneUrl() {
        return zoneUrl;
    }

    public void setZoneUrl(String zoneUrl) {
        this.zoneUrl = zoneUrl;
    }

    public int getIfFollow() {
            return ifFollow;
        }

        /**
         * Stores whatever int is passed; no range is enforced.
         */
        public void setIfFollow(int ifFollow) {
            this.ifFollow = ifFollow;
        }
}
