/*
 * Lists the states a deployment can be in, pairing each with a label resource, an icon resource
 * and a rank. Several constants share resources: READ reuses the NEW icon, the two repairs-begun
 * states share one label, and STATUS_DER shares the label of STATUS_WORK_ON_SCENE_COMPLETED. Such
 * pairs look alike on screen while remaining distinct values.
 */
package eu.calvidor.m24wsapp.model;

import eu.calvidor.m24wsapp.R;

public enum DeploymentStatus  {
	STATUS_NEW (R.string.deployment_status_new, R.drawable.ic_deployment_status_new, 1),
	STATUS_READ (R.string.deployment_status_read, R.drawable.ic_deployment_status_new, 1),
	STATUS_ACCEPTED (R.string.deployment_status_accepted, R.drawable.ic_deployment_status_accepted, 2),
	/* in bearbeitung*/
	STATUS_DEPARTURE_FOR_BREAKDOWN_LOCATION (R.string.deployment_status_departure_for_breakdown_location, R.drawable.ic_deployment_status_in_progress, 2),
	STATUS_ARRIVAL_AT_BREAKDOWN_LOCATION (R.string.deployment_status_arrival_at_breakdown_location, R.drawable.ic_deployment_status_in_progress, 2),
	STATUS_INFORMATION_MATCH (R.string.deployment_status_information_match, R.drawable.ic_deployment_status_in_progress, 2),
	STATUS_REPAIRS_BEGUN_BEFORE_EDR (R.string.deployment_status_repairs_begun, R.drawable.ic_deployment_status_in_progress, 2),
	STATUS_REPAIRS_BEGUN (R.string.deployment_status_repairs_begun, R.drawable.ic_deployment_status_in_progress, 2),
	STATUS_WORK_ON_SCENE_COMPLETED (R.string.deployment_status_work_on_scene_completed, R.drawable.ic_deployment_status_in_progress, 2),
	STATUS_DER (R.string.deployment_status_work_on_scene_completed, R.drawable.ic_deployment_status_in_progress, 2),
	/* abgeschlossen */
	STATUS_JOB_FINISHED (R.string.deployment_status_job_finished, R.drawable.ic_deployment_status_finished, 4),
	STATUS_FURTHER_WORK_TO_BE_CARRIED_OUT (R.string.deployment_status_further_work_to_be_carried_out, R.drawable.ic_deployment_status_finished, 4),
	/**
	 * Declared after the rank-4 statuses but ranked 3, so ordinal() and getOrdering() place
	 * BLOCKED differently relative to the finished states.
	 */
	STATUS_BLOCKED (R.string.deployment_status_blocked, R.drawable.ic_deployment_status_blocked, 3),
	STATUS_CANCELLED_FROM_SERVER (R.string.deployment_status_cancelled_from_server, R.drawable.ic_deployment_status_aborted, 5),
	STATUS_REJECTED (R.string.deployment_status_rejected, R.drawable.ic_deployment_status_aborted, 5),
	STATUS_ABORTED (R.string.deployment_status_aborted, R.drawable.ic_deployment_status_aborted, 5),
	STATUS_TAKEN_OVER_BY_COLLEAGUE (R.string.deployment_status_taken_over_by_colleague, R.drawable.ic_deployment_status_aborted, 5);

	private int mStringResource;
	private int mDrawableResource;
	/**
	 * Rank from 1 to 5: new and read are 1, accepted and the on-scene steps are 2, blocked is 3,
	 * the finished states are 4, and cancelled, rejected, aborted and taken over are 5. Several
	 * constants share each rank, so the rank alone cannot tell them apart.
	 */
	private int mOrdering;

	private DeploymentStatus(int stringResource, int drawableResource, int ordering) {
		mStringResource = stringResource;
		mDrawableResource = drawableResource;
		mOrdering = ordering;
	}

	public int getStringResource() {
		return mStringResource;
	}

	public int getDrawableResource() {
		return mDrawableResource;
	}

	public int getOrdering(){
		return mOrdering;
	}
}
