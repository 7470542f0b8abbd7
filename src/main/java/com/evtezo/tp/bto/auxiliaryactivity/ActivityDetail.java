/*
 * Holds the details of one activity as mutable String properties, each read and replaced through a
 * matching getter and setter that do no checks or conversion. Every value, counts and times
 * included, stays text, so callers parse numbers and dates themselves, and any property never set
 * reads back as null.
 */
package com.evtezo.tp.bto.auxiliaryactivity;

/**
 * activity的详情
 *
 */
public class ActivityDetail {

	private String activity_title;
	/**
	 * Times are stored as raw text, and nothing here parses them or checks their format or whether
	 * start comes before end.
	 */
	private String activity_create_time;
	private String activity_start_time;
	private String activity_end_time;
	private String activity_address;
	private String activity_theme;
	private String activity_content;
	private String activity_scale;
	private String activity_level;
	/**
	 * The accessors repeat this spelling, so a rename has to change the field,
	 * getActivity_duty_preson and setActivity_duty_preson together.
	 */
	private String activity_duty_preson;
	private String pic_link;
	private String activity_organizer;
	private String activity_undertake;
	/**
	 * This and the other counts below are Strings, so arithmetic on them means parsing first, and
	 * a count that was never set is null rather than zero.
	 */
	private String activity_read_num;
	private String score_num;
	private String activity_flowers_num;
	private String activity_egg_num;
	/**
	 * Kept as a String, not a boolean, so callers test its text rather than a true or false value.
	 */
	private String is_reg;  //是否报名
	private String activity_iswant_num;  //是否想去
	private String argument;
	private String registration;  //活动报名人数

	/**
	 * Getters hand back the stored reference unchanged and setters overwrite it, accepting null,
	 * so an instance can be only partly filled.
	 */
	public String getRegistration() {
		return registration;
	}

	public void setRegistration(String registration) {
		this.registration = registration;
	}

	public String getArgument() {
		return argument;
	}

	public void setArgument(String argument) {
		this.argument = argument;
	}

	/**
	 * Under JavaBeans naming this pair exposes a property called activity_title, since only the
	 * first letter after get or set is lower-cased; the other underscore names map the same way.
	 */
	public String getActivity_title() {
		return activity_title;
	}

	public void setActivity_title(String activity_title) {
		this.activity_title = activity_title;
	}

	public String getActivity_create_time() {
		return activity_create_time;
	}

	public void setActivity_create_time(String activity_create_time) {
		this.activity_create_time = activity_create_time;
	}

	public String getActivity_start_time() {
		return activity_start_time;
	}

	public void setActivity_start_time(String activity_start_time) {
		this.activity_start_time = activity_start_time;
	}

	public String getActivity_end_time() {
		return activity_end_time;
	}

	public void setActivity_end_time(String activity_end_time) {
		this.activity_end_time = activity_end_time;
	}

	public String getActivity_address() {
		return activity_address;
	}

	public void setActivity_address(String activity_address) {
		this.activity_address = activity_address;
	}

	public String getActivity_theme() {
		return activity_theme;
	}

	public void setActivity_theme(String activity_theme) {
		this.activity_theme = activity_theme;
	}

	public String getActivity_content() {
		return activity_content;
	}

	public void setActivity_content(String activity_content) {
		this.activity_content = activity_content;
	}

	public String getActivity_scale() {
		return activity_scale;
	}

	public void setActivity_scale(String activity_scale) {
		this.activity_scale = activity_scale;
	}

	public String getActivity_level() {
		return activity_level;
	}

	public void setActivity_level(String activity_level) {
		this.activity_level = activity_level;
	}

	public String getActivity_duty_preson() {
		return activity_duty_preson;
	}

	public void setActivity_duty_preson(String activity_duty_preson) {
		this.activity_duty_preson = activity_duty_preson;
	}

	public String getPic_link() {
		return pic_link;
	}

	public void setPic_link(String pic_link) {
		this.pic_link = pic_link;
	}

	public String getActivity_organizer() {
		return activity_organizer;
	}

	public void setActivity_organizer(String activity_organizer) {
		this.activity_organizer = activity_organizer;
	}

	public String getActivity_undertake() {
		return activity_undertake;
	}

	public void setActivity_undertake(String activity_undertake) {
		this.activity_undertake = activity_undertake;
	}

	public String getActivity_read_num() {
		return activity_read_num;
	}

	public void setActivity_read_num(String activity_read_num) {
		this.activity_read_num = activity_read_num;
	}

	public String getScore_num() {
		return score_num;
	}

	public void setScore_num(String score_num) {
		this.score_num = score_num;
	}

	public String getActivity_flowers_num() {
		return activity_flowers_num;
	}

	public void setActivity_flowers_num(String activity_flowers_num) {
		this.activity_flowers_num = activity_flowers_num;
	}

	public String getActivity_egg_num() {
		return activity_egg_num;
	}

	public void setActivity_egg_num(String activity_egg_num) {
		this.activity_egg_num = activity_egg_num;
	}

	/**
	 * These accessors are not in field order; property lookup goes by name, so the order has no
	 * effect.
	 */
	public String getActivity_iswant_num() {
		return activity_iswant_num;
	}

	public void setActivity_iswant_num(String activity_iswant_num) {
		this.activity_iswant_num = activity_iswant_num;
	}

	public String getIs_reg() {
		return is_reg;
	}

	public void setIs_reg(String is_reg) {
		this.is_reg = is_reg;
	}
}
