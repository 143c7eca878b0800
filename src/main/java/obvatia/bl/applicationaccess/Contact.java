/*
 * Carries one customer contact through its life. The fields are plain state grouped by who
 * created, reviewed, took in progress, completed and closed the contact and when. Each of those
 * users is held both as a profile and as a name string, and creation and closing may also record a
 * web user, so a reader must check more than one field. The three child lists start empty, but
 * their setters accept null. followUpNotes is not rebuilt when the note list changes; only
 * generateNewFollowUpNotesString derives that text from the list.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.Stop;
import obvatia.bl.contact.ContactAttachment;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Activity;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A contact with a customer (CONTACT): a call, complaint or request, numbered per business unit (call
 * number), with its customer, department, contact person, stop or route, cause, category,
 * activity, priority and status, who follows it up and until when, who created, reviewed, took in
 * progress, completed and closed it and when, its notes, follow-up notes and attachments, and the
 * customers that a copy of it is made for (linked contacts, each with the original contact).
 */
public class Contact extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long callNumber;
	private BusinessUnit businessUnit;
	private CustomerLink customerLink;
	private DepartmentLink departmentLink;
	private ContactPerson contactPerson;
	/**
	 * The name, email and phone are free text kept beside contactPerson; nothing in this class
	 * keeps them in step with it.
	 */
	private String contactPersonName;
	private String contactEmail;
	private String contactPhone;
	private Stop stop;
	/**
	 * The route description, day and stop code are text held alongside stop and are not derived
	 * from it here.
	 */
	private String routeDescription;
	private String routeDay;
	private String routeStopCode;
	private ContactCause contactCause;
	private ContactCategory contactCategory;
	private ContactResolution contactResolution;
	private Activity activity;
	/**
	 * Priority, status and origin are plain int codes; this class sets no range and checks no move
	 * from one status to another.
	 */
	private int priority;
	private int status;
	private int origin;
	private String title;
	private String contactNotes;
	/**
	 * Holds the combined note text. generateNewFollowUpNotesString returns it unchanged when
	 * followUpNotesList is null or empty.
	 */
	private String followUpNotes;
	/**
	 * The attachment text and the anyAttachment flag are set separately by callers; neither is
	 * computed from contactAttachments in this class.
	 */
	private String attachment;
	private boolean anyAttachment;
	private boolean showOnRouteAssistant;
	/**
	 * Kept as int codes rather than booleans; their values are not interpreted here.
	 */
	private int blockDepartureOnStop;
	private int checkBeforeRouteStart;
	private Timestamp newDate;
	private Timestamp followUpDate;
	/**
	 * Follow-up by the route and follow-up by a user are independent fields; nothing here stops
	 * both from being set.
	 */
	private boolean followUpByRoute;
	private SysUserProfile followUpByUser;
	private String followUpByUserName;
	private SysUserProfile createdByUser;
	private String createdByUserName;
	/**
	 * Set when a web user created the contact. It sits beside createdByUser, and this class does
	 * not choose between the two.
	 */
	private WEBUser createdByWebUser;
	private SysUserProfile reviewedByUser;
	private String reviewedByUserName;
	private Timestamp reviewedDate;
	private SysUserProfile inProgressByUser;
	private String inProgressByUserName;
	private Timestamp inProgressDate;
	private SysUserProfile completedByUser;
	private String completedByUserName;
	private Timestamp completedDate;
	private SysUserProfile closedByUser;
	private String closedByUserName;
	private WEBUser closedByWebUser;
	private Timestamp closeDate;
	/**
	 * These flags describe edits that are pending on the contact: a close was requested, a note
	 * was added, or the default follow-up date was overwritten. This class only stores them.
	 */
	private boolean requestedStatusClosed;
	private boolean newFollowUpNoteAdded;
	private boolean defaultFollowUpDateChanged;
	/**
	 * The Teleservices flag and the Teleservices data are set separately; neither one fills the
	 * other.
	 */
	private boolean teleservicesContact;
	private ContactTeleservices contactTeleservices;
	/**
	 * The lists start empty so callers can add lines without a null check. A setter may still
	 * replace a list with null, and generateNewFollowUpNotesString handles that for the notes
	 * list.
	 */
	private List<ContactFollowUpNote> followUpNotesList = new ArrayList<ContactFollowUpNote>();
	private List<ContactAttachment> contactAttachments = new ArrayList<ContactAttachment>();
	private List<LinkContactExtraCustomers> linkContactCustomerList = new ArrayList<LinkContactExtraCustomers>();
	/**
	 * Nothing in this class sets the original contact, so it stays null until a caller fills it in
	 * on a copy made for a linked customer.
	 */
	private Contact originalContact;

	public Contact() {
		this(-1L);
	}

	public Contact(long contactID) {
		super(contactID);
	}

	public long getCallNumber() {
		return callNumber;
	}

	public void setCallNumber(long callNumber) {
		this.callNumber = callNumber;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public CustomerLink getCustomerLink() {
		return customerLink;
	}

	public void setCustomerLink(CustomerLink customerLink) {
		this.customerLink = customerLink;
	}

	public DepartmentLink getDepartmentLink() {
		return departmentLink;
	}

	public void setDepartmentLink(DepartmentLink departmentLink) {
		this.departmentLink = departmentLink;
	}

	public ContactPerson getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(ContactPerson contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getContactPersonName() {
		return contactPersonName;
	}

	public void setContactPersonName(String contactPersonName) {
		this.contactPersonName = contactPersonName;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public Stop getStop() {
		return stop;
	}

	public void setStop(Stop stop) {
		this.stop = stop;
	}

	public String getRouteDescription() {
		return routeDescription;
	}

	public void setRouteDescription(String routeDescription) {
		this.routeDescription = routeDescription;
	}

	public String getRouteDay() {
		return routeDay;
	}

	public void setRouteDay(String routeDay) {
		this.routeDay = routeDay;
	}

	public String getRouteStopCode() {
		return routeStopCode;
	}

	public void setRouteStopCode(String routeStopCode) {
		this.routeStopCode = routeStopCode;
	}

	public ContactCause getContactCause() {
		return contactCause;
	}

	public void setContactCause(ContactCause contactCause) {
		this.contactCause = contactCause;
	}

	public ContactCategory getContactCategory() {
		return contactCategory;
	}

	public void setContactCategory(ContactCategory contactCategory) {
		this.contactCategory = contactCategory;
	}

	public ContactResolution getContactResolution() {
		return contactResolution;
	}

	public void setContactResolution(ContactResolution contactResolution) {
		this.contactResolution = contactResolution;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContactNotes() {
		return contactNotes;
	}

	public void setContactNotes(String contactNotes) {
		this.contactNotes = contactNotes;
	}

	public String getFollowUpNotes() {
		return followUpNotes;
	}

	public void setFollowUpNotes(String followUpNotes) {
		this.followUpNotes = followUpNotes;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public boolean isAnyAttachment() {
		return anyAttachment;
	}

	public void setAnyAttachment(boolean anyAttachment) {
		this.anyAttachment = anyAttachment;
	}

	public boolean isShowOnRouteAssistant() {
		return showOnRouteAssistant;
	}

	public void setShowOnRouteAssistant(boolean showOnRouteAssistant) {
		this.showOnRouteAssistant = showOnRouteAssistant;
	}

	public int getBlockDepartureOnStop() {
		return blockDepartureOnStop;
	}

	public void setBlockDepartureOnStop(int blockDepartureOnStop) {
		this.blockDepartureOnStop = blockDepartureOnStop;
	}

	public int getCheckBeforeRouteStart() {
		return checkBeforeRouteStart;
	}

	public void setCheckBeforeRouteStart(int checkBeforeRouteStart) {
		this.checkBeforeRouteStart = checkBeforeRouteStart;
	}

	public Timestamp getNewDate() {
		return newDate;
	}

	public void setNewDate(Timestamp newDate) {
		this.newDate = newDate;
	}

	public Timestamp getFollowUpDate() {
		return followUpDate;
	}

	public void setFollowUpDate(Timestamp followUpDate) {
		this.followUpDate = followUpDate;
	}

	public boolean isFollowUpByRoute() {
		return followUpByRoute;
	}

	public void setFollowUpByRoute(boolean followUpByRoute) {
		this.followUpByRoute = followUpByRoute;
	}

	public SysUserProfile getFollowUpByUser() {
		return followUpByUser;
	}

	public void setFollowUpByUser(SysUserProfile followUpByUser) {
		this.followUpByUser = followUpByUser;
	}

	public String getFollowUpByUserName() {
		return followUpByUserName;
	}

	public void setFollowUpByUserName(String followUpByUserName) {
		this.followUpByUserName = followUpByUserName;
	}

	public SysUserProfile getCreatedByUser() {
		return createdByUser;
	}

	public void setCreatedByUser(SysUserProfile createdByUser) {
		this.createdByUser = createdByUser;
	}

	public String getCreatedByUserName() {
		return createdByUserName;
	}

	public void setCreatedByUserName(String createdByUserName) {
		this.createdByUserName = createdByUserName;
	}

	public WEBUser getCreatedByWebUser() {
		return createdByWebUser;
	}

	public void setCreatedByWebUser(WEBUser createdByWebUser) {
		this.createdByWebUser = createdByWebUser;
	}

	public SysUserProfile getReviewedByUser() {
		return reviewedByUser;
	}

	public void setReviewedByUser(SysUserProfile reviewedByUser) {
		this.reviewedByUser = reviewedByUser;
	}

	public String getReviewedByUserName() {
		return reviewedByUserName;
	}

	public void setReviewedByUserName(String reviewedByUserName) {
		this.reviewedByUserName = reviewedByUserName;
	}

	public Timestamp getReviewedDate() {
		return reviewedDate;
	}

	public void setReviewedDate(Timestamp reviewedDate) {
		this.reviewedDate = reviewedDate;
	}

	public SysUserProfile getInProgressByUser() {
		return inProgressByUser;
	}

	public void setInProgressByUser(SysUserProfile inProgressByUser) {
		this.inProgressByUser = inProgressByUser;
	}

	public String getInProgressByUserName() {
		return inProgressByUserName;
	}

	public void setInProgressByUserName(String inProgressByUserName) {
		this.inProgressByUserName = inProgressByUserName;
	}

	public Timestamp getInProgressDate() {
		return inProgressDate;
	}

	public void setInProgressDate(Timestamp inProgressDate) {
		this.inProgressDate = inProgressDate;
	}

	public SysUserProfile getCompletedByUser() {
		return completedByUser;
	}

	public void setCompletedByUser(SysUserProfile completedByUser) {
		this.completedByUser = completedByUser;
	}

	public String getCompletedByUserName() {
		return completedByUserName;
	}

	public void setCompletedByUserName(String completedByUserName) {
		this.completedByUserName = completedByUserName;
	}

	public Timestamp getCompletedDate() {
		return completedDate;
	}

	public void setCompletedDate(Timestamp completedDate) {
		this.completedDate = completedDate;
	}

	public SysUserProfile getClosedByUser() {
		return closedByUser;
	}

	public void setClosedByUser(SysUserProfile closedByUser) {
		this.closedByUser = closedByUser;
	}

	public String getClosedByUserName() {
		return closedByUserName;
	}

	public void setClosedByUserName(String closedByUserName) {
		this.closedByUserName = closedByUserName;
	}

	public WEBUser getClosedByWebUser() {
		return closedByWebUser;
	}

	public void setClosedByWebUser(WEBUser closedByWebUser) {
		this.closedByWebUser = closedByWebUser;
	}

	public Timestamp getCloseDate() {
		return closeDate;
	}

	public void setCloseDate(Timestamp closeDate) {
		this.closeDate = closeDate;
	}

	public boolean isRequestedStatusClosed() {
		return requestedStatusClosed;
	}

	public void setRequestedStatusClosed(boolean requestedStatusClosed) {
		this.requestedStatusClosed = requestedStatusClosed;
	}

	public boolean isNewFollowUpNoteAdded() {
		return newFollowUpNoteAdded;
	}

	public void setNewFollowUpNoteAdded(boolean newFollowUpNoteAdded) {
		this.newFollowUpNoteAdded = newFollowUpNoteAdded;
	}

	public boolean isDefaultFollowUpDateChanged() {
		return defaultFollowUpDateChanged;
	}

	public void setDefaultFollowUpDateChanged(boolean defaultFollowUpDateChanged) {
		this.defaultFollowUpDateChanged = defaultFollowUpDateChanged;
	}

	public boolean isTeleservicesContact() {
		return teleservicesContact;
	}

	public void setTeleservicesContact(boolean teleservicesContact) {
		this.teleservicesContact = teleservicesContact;
	}

	public ContactTeleservices getContactTeleservices() {
		return contactTeleservices;
	}

	public void setContactTeleservices(ContactTeleservices contactTeleservices) {
		this.contactTeleservices = contactTeleservices;
	}

	public List<ContactFollowUpNote> getFollowUpNotesList() {
		return followUpNotesList;
	}

	public void setFollowUpNotesList(List<ContactFollowUpNote> followUpNotesList) {
		this.followUpNotesList = followUpNotesList;
	}

	public List<ContactAttachment> getContactAttachments() {
		return contactAttachments;
	}

	public void setContactAttachments(List<ContactAttachment> contactAttachments) {
		this.contactAttachments = contactAttachments;
	}

	public List<LinkContactExtraCustomers> getLinkContactCustomerList() {
		return linkContactCustomerList;
	}

	public void setLinkContactCustomerList(List<LinkContactExtraCustomers> linkContactCustomerList) {
		this.linkContactCustomerList = linkContactCustomerList;
	}

	public Contact getOriginalContact() {
		return originalContact;
	}

	public void setOriginalContact(Contact originalContact) {
		this.originalContact = originalContact;
	}

	/**
	 * The follow-up notes as one text, as they are stored with the contact: the notes in the order
	 * they were written, each as "creation time, writer: note" on a line of its own; the text the
	 * contact has when its notes were not loaded.
	 */
	public String generateNewFollowUpNotesString() {
		// With no note lines to format, the stored text is returned as is, null included, instead
		// of an empty string. As a result, a contact loaded without its note lines keeps its
		// existing text.
		if (followUpNotesList == null || followUpNotesList.isEmpty())
			return followUpNotes;
		// Times are shown to the minute; seconds and fractions of the timestamp are dropped. A new
		// formatter is made on each call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		StringBuilder notes = new StringBuilder();
		// Notes flagged 'D' are left out, and the rest are sorted by creation time, oldest first,
		// with untimed notes last. The stream sort is stable, so notes with equal or null times
		// stay in list order. If every note is flagged 'D', the result is an empty string, not
		// followUpNotes.
		followUpNotesList.stream().filter(note -> note.getDbFlag() != 'D')
				.sorted(Comparator.comparing(ContactFollowUpNote::getCreationTimestamp, Comparator.nullsLast(Comparator.naturalOrder())))
				.forEach(note -> {
					// A CR LF goes between notes, never before the first note or after the last.
					if (notes.length() > 0)
						notes.append("\r\n");
					// A note without a timestamp gets no time prefix at all.
					if (note.getCreationTimestamp() != null)
						notes.append(format.format(note.getCreationTimestamp())).append(' ');
					// The full name is preferred, with the user name as fallback. For example, a
					// null full name, user name "user1" and note "Called back" written at 14:30
					// give "<date> 14:30 user1: Called back". If both names are null, the ": "
					// separator is dropped as well.
					String writer = note.getCreatedByUserFullName() != null ? note.getCreatedByUserFullName() : note.getCreatedByUserName();
					if (writer != null)
						notes.append(writer).append(": ");
					// A null note text adds nothing, so the line can end right after the ": "
					// separator.
					notes.append(note.getNote() == null ? "" : note.getNote());
				});
		return notes.toString();
	}
}
