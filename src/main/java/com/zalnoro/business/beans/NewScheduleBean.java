/*
 * Mutable holder pairing a time text with a flag for whether it was edited; the no-argument
 * constructor leaves the text null and the flag false until the setters run.
 */
package com.zalnoro.business.beans;

public class NewScheduleBean {
        String toFromTime;
        boolean isEdited;

        public NewScheduleBean(String toFromTime, boolean isEdited) {

            this.toFromTime = toFromTime;
            this.isEdited = isEdited;
        }

        public NewScheduleBean() {
        }


        public String getToFromTime() {
            return toFromTime;
        }

        public void setToFromTime(String toFromTime) {
            this.toFromTime = toFromTime;
        }

        public boolean isEdited() {
            return isEdited;
        }

        public void setEdited(boolean edited) {
            isEdited = edited;
        }
    }
