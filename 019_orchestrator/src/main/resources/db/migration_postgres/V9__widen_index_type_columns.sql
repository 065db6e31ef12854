-- The engine's index tables hold step and workflow names; widen them to the 255 characters their definitions allow.
ALTER TABLE task_index ALTER COLUMN task_type TYPE VARCHAR(255);
ALTER TABLE task_index ALTER COLUMN workflow_type TYPE VARCHAR(255);
ALTER TABLE workflow_index ALTER COLUMN workflow_type TYPE VARCHAR(255);
