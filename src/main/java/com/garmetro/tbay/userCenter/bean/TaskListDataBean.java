/*
 * Holds two independent lists under data: allTaskList of task entries and userCompleteTaskIdList
 * of id strings. No code here links them; to find out whether a task is done, a caller looks up
 * AllTaskListBean.getId() in the id list. Either list is null until set.
 */
package com.garmetro.tbay.userCenter.bean;

import java.util.List;

/** Answer of 808006: the VIP tasks and the ids of those done. */
public class TaskListDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<AllTaskListBean> allTaskList;
        /**
         * Ids are strings, so a match with String.equals is exact: "7" and "07" are different ids,
         * and List.contains scans the list once per lookup.
         */
        private List<String> userCompleteTaskIdList;

        public List<AllTaskListBean> getAllTaskList() {
            return allTaskList;
        }

        public void setAllTaskList(List<AllTaskListBean> allTaskList) {
            this.allTaskList = allTaskList;
        }

        public List<String> getUserCompleteTaskIdList() {
            return userCompleteTaskIdList;
        }

        public void setUserCompleteTaskIdList(List<String> userCompleteTaskIdList) {
            this.userCompleteTaskIdList = userCompleteTaskIdList;
        }

        public static class AllTaskListBean {
            private String id;
            /**
             * limitType and type are text; no allowed values are enforced.
             */
            private String limitType;
            private String type;
            private String nameEn;
            private String taskRemark;
            /**
             * An int that reads 0 when unset; nothing here limits its range.
             */
            private int endStatus;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getLimitType() {
                return limitType;
            }

            public void setLimitType(String limitType) {
                this.limitType = limitType;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getNameEn() {
                return nameEn;
            }

            public void setNameEn(String nameEn) {
                this.nameEn = nameEn;
            }

            public String getTaskRemark() {
                return taskRemark;
            }

            public void setTaskRemark(String taskRemark) {
                this.taskRemark = taskRemark;
            }

            public int getEndStatus() {
                return endStatus;
            }

            public void setEndStatus(int endStatus) {
                this.endStatus = endStatus;
            }
        }
    }
}
